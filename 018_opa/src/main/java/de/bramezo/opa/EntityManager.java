package de.bramezo.opa;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import de.bramezo.log.Log;
import de.bramezo.opa.MappingLoader.ClassDefinition;

/**
 * Stores objects in a database and builds them from it, as the mapping files loaded with
 * {@link #loadConfiguration(URL)} say (format: see MappingLoader).
 * <p>
 * Transactions belong to the calling thread and nest: each startTransaction needs its
 * closeTransaction or rollbackTransaction, and only the outermost close commits. A rollback at an
 * inner level undoes the whole transaction at once; the outer levels go on counting, but their
 * reads and writes fail and the outermost close throws, so the outer code cannot commit half of
 * it. A level whose method has returned without closing it (an exception passed through) counts
 * as rolled back when the thread next starts, closes or rolls back a level, or reads, stores or
 * deletes. A call outside a transaction runs in one of its own.
 * <p>
 * depth is how many reference and list hops are loaded or stored: 0 is the object's own row.
 * A reference beyond the depth is loaded as a stub that holds only its key, and a list beyond it
 * is not loaded; storing writes neither, so a shallow load followed by a store keeps them.
 */
public class EntityManager
{
	public static final int DEFAULT_DEPTH = Integer.MAX_VALUE;
	private static final Log LOG = Log.getLogger(EntityManager.class);
	private static final Map<String, EntityManager> instances = new HashMap<>();
	private static EntityManager defaultInstance;

	private String dbUrl = "jdbc:h2:./database/db";
	private String dbUsername = "sa";
	private String dbPassword = "";
	private final Map<Class<?>, ClassDefinition> definitions = new LinkedHashMap<>();
	private final Map<Class<?>, ObjectMapper> mappers = new HashMap<>();
	private final List<EntityListener> entityListeners = new CopyOnWriteArrayList<>();
	private final List<PersistenceListener> persistenceListeners = new CopyOnWriteArrayList<>();
	private final ThreadLocal<Transaction> transactions = new ThreadLocal<>();
	private final LinkedList<Connection> idleConnections = new LinkedList<>();
	private final PartialObjects partial = new PartialObjects();

	private static final class Transaction
	{
		Connection connection;
		/** The caller's stack (outermost frame first) at each open level's startTransaction call. */
		final List<List<String>> levels = new ArrayList<>();
		boolean rolledBack;
		final List<Statement> statements = new ArrayList<>();
	}

	/**
	 * An object built in the current call, and the depth it was built with (-1: a stub).
	 */
	private static final class Loaded
	{
		final Object object;
		final int depth;

		Loaded(Object object, int depth)
		{
			this.object = object;
			this.depth = depth;
		}
	}

	private interface Work<T>
	{
		T run(Connection con) throws PersistenceException, SQLException;
	}

	/**
	 * Registers the new manager under its name; it becomes the default one.
	 */
	public EntityManager(String name)
	{
		synchronized (instances)
		{
			instances.put(name, this);
			defaultInstance = this;
		}
	}

	public static EntityManager getDefaultEntityManager()
	{
		synchronized (instances)
		{
			return defaultInstance;
		}
	}

	/**
	 * The manager of that name, or null.
	 */
	public static EntityManager getInstance(String name)
	{
		synchronized (instances)
		{
			return instances.get(name);
		}
	}

	// ---------------------------------------------------------------- configuration

	/**
	 * Adds the classes of a mapping file; a class mapped again takes the later mapping.
	 */
	public void loadConfiguration(URL url) throws ConfigurationException
	{
		List<ClassDefinition> defs = MappingLoader.load(url);
		synchronized (definitions)
		{
			for (ClassDefinition def : defs)
			{
				definitions.put(def.type, def);
			}
			mappers.clear();
		}
		LOG.debug("Mapping loaded: " + url);
	}

	public void setDbUrl(String dbUrl)
	{
		this.dbUrl = dbUrl;
		closeIdleConnections();
	}

	public void setDbUsername(String dbUsername)
	{
		this.dbUsername = dbUsername;
		closeIdleConnections();
	}

	public void setDbDriver(String driver) throws ClassNotFoundException
	{
		Class.forName(driver);
	}

	/**
	 * Sets the password and returns the form to keep in the settings, which is the password
	 * itself. For a database with file encryption it is "filePassword userPassword".
	 */
	public String setDbPassword(String dbPassword)
	{
		this.dbPassword = dbPassword == null ? "" : dbPassword;
		closeIdleConnections();
		return dbPassword;
	}

	public void addEntityListener(EntityListener listener)
	{
		entityListeners.add(listener);
	}

	public void addPersistenceListener(PersistenceListener listener)
	{
		persistenceListeners.add(listener);
	}

	public ObjectMapper getObjectMapper(Class<?> type) throws ConfigurationException
	{
		synchronized (definitions)
		{
			ObjectMapper mapper = mappers.get(type);
			if (mapper == null)
			{
				if (!definitions.containsKey(type))
				{
					throw new ConfigurationException("Not mapped: " + type.getName());
				}
				mapper = new ObjectMapper(type, this);
				mappers.put(type, mapper);
			}
			return mapper;
		}
	}

	ClassDefinition getDefinition(Class<?> type)
	{
		synchronized (definitions)
		{
			return definitions.get(type);
		}
	}

	/**
	 * Whether values of the class are entities: mapped classes and their abstract superclasses.
	 */
	boolean isEntityType(Class<?> type)
	{
		if (type == Object.class || type.isInterface() || type.isPrimitive())
		{
			return false;
		}
		synchronized (definitions)
		{
			for (Class<?> c : definitions.keySet())
			{
				if (type.isAssignableFrom(c))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The mappers of the concrete mapped classes that are the class or extend it, each with its
	 * own table. An abstract class may have none.
	 */
	private List<ObjectMapper> getTableMappers(Class<?> type) throws ConfigurationException
	{
		List<Class<?>> classes = new ArrayList<>();
		synchronized (definitions)
		{
			for (Class<?> c : definitions.keySet())
			{
				if (type.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers()))
				{
					classes.add(c == type ? 0 : classes.size(), c);
				}
			}
		}
		if (classes.isEmpty() && !Modifier.isAbstract(type.getModifiers()))
		{
			throw new ConfigurationException("Not mapped: " + type.getName());
		}
		List<ObjectMapper> list = new ArrayList<>();
		for (Class<?> c : classes)
		{
			list.add(getObjectMapper(c));
		}
		return list;
	}

	/**
	 * The mapper of the object's class, or of its nearest mapped superclass.
	 */
	private ObjectMapper getMapperOf(Object obj) throws ConfigurationException
	{
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass())
		{
			if (getDefinition(c) != null)
			{
				if (Modifier.isAbstract(c.getModifiers()))
				{
					break;
				}
				return getObjectMapper(c);
			}
		}
		throw new ConfigurationException("Not mapped: " + obj.getClass().getName());
	}

	/**
	 * The key values of the object, as its fields hold them.
	 */
	public Object[] getPrimaryKey(Object obj) throws ConfigurationException
	{
		ObjectMapper m = getMapperOf(obj);
		Object[] key = new Object[m.getKeys().size()];
		for (int i = 0; i < key.length; i++)
		{
			key[i] = m.getKeys().get(i).get(obj);
		}
		return key;
	}

	/**
	 * A text that names the entity (class and key), the same for every copy of it.
	 */
	public String getCacheKey(Object obj) throws ConfigurationException
	{
		ObjectMapper m = getMapperOf(obj);
		try
		{
			return m.getType().getName() + "#" + keyText(m, obj);
		}
		catch (ConfigurationException ex)
		{
			throw ex;
		}
		catch (PersistenceException ex)
		{
			throw new ConfigurationException(ex.getMessage(), ex);
		}
	}

	private static String keyText(ObjectMapper m, Object obj) throws PersistenceException
	{
		Object[] key = m.getKeyColumns(obj);
		StringBuilder sb = new StringBuilder();
		for (Object k : key)
		{
			sb.append(sb.length() > 0 ? "|" : "").append(k);
		}
		return sb.toString();
	}

	/**
	 * The text a reference column holds for the object.
	 */
	private String referenceText(Object obj) throws PersistenceException
	{
		if (obj == null)
		{
			return null;
		}
		ObjectMapper m = getMapperOf(obj);
		if (m.getKeys().size() != 1)
		{
			throw new ConfigurationException(m.getType().getName() + " has several key fields and cannot be referenced");
		}
		Object key = m.getKeyColumns(obj)[0];
		return key == null ? null : key.toString();
	}

	// ---------------------------------------------------------------- connections and transactions

	/**
	 * The connection of the current thread's transaction (auto-commit off).
	 */
	public Connection getConnection() throws PersistenceException
	{
		return current().connection;
	}

	private Transaction current() throws PersistenceException
	{
		Transaction tx = transactions.get();
		if (tx == null)
		{
			throw new PersistenceException("No transaction is open");
		}
		if (tx.rolledBack)
		{
			throw new PersistenceException("The transaction was rolled back");
		}
		return tx;
	}

	public void startTransaction() throws PersistenceException
	{
		List<String> stack = callerStack();
		Transaction tx = openTransaction(stack);
		if (tx == null)
		{
			tx = new Transaction();
			tx.connection = takeConnection();
			transactions.set(tx);
		}
		tx.levels.add(stack);
	}

	public void closeTransaction() throws PersistenceException
	{
		Transaction tx = transactions.get();
		if (tx == null)
		{
			throw new PersistenceException("No transaction is open");
		}
		dropReturnedLevels(tx, callerStack());
		if (tx.levels.size() > 1)
		{
			tx.levels.remove(tx.levels.size() - 1);
			return;
		}
		if (tx.levels.isEmpty() || tx.rolledBack)
		{
			end(tx, false);
			throw new PersistenceException("The transaction was rolled back");
		}
		try
		{
			// still inside the transaction, so the listeners may store
			for (PersistenceListener l : persistenceListeners)
			{
				l.beforeCommit(this);
			}
			if (tx.rolledBack)
			{
				throw new PersistenceException("The transaction was rolled back");
			}
			tx.connection.commit();
		}
		catch (PersistenceException | SQLException | RuntimeException ex)
		{
			end(tx, false);
			throw ex instanceof PersistenceException ? (PersistenceException) ex : new PersistenceException("Commit failed", ex);
		}
		end(tx, true);
	}

	/**
	 * Rolls the whole transaction back. At an inner level the outer levels stay open (and
	 * doomed) until they close or roll back; without an open transaction it does nothing.
	 */
	public void rollbackTransaction() throws PersistenceException
	{
		Transaction tx = transactions.get();
		if (tx == null)
		{
			return;
		}
		dropReturnedLevels(tx, callerStack());
		if (!tx.levels.isEmpty())
		{
			tx.levels.remove(tx.levels.size() - 1);
		}
		if (tx.levels.isEmpty())
		{
			end(tx, false);
		}
		else
		{
			rollBack(tx);
		}
	}

	/**
	 * The thread's transaction after dropping the levels of returned methods; null when there is
	 * none or it has no level left, which ends it.
	 */
	private Transaction openTransaction(List<String> stack)
	{
		Transaction tx = transactions.get();
		if (tx != null)
		{
			dropReturnedLevels(tx, stack);
			if (tx.levels.isEmpty())
			{
				end(tx, false);
				return null;
			}
		}
		return tx;
	}

	/**
	 * Levels whose method call no longer runs in the caller's stack belong to methods that have
	 * returned without closing them; they count as rolled back.
	 */
	private void dropReturnedLevels(Transaction tx, List<String> stack)
	{
		while (!tx.levels.isEmpty() && !isRunning(tx.levels.get(tx.levels.size() - 1), stack))
		{
			tx.levels.remove(tx.levels.size() - 1);
			LOG.warn("A transaction level was left open by a method that has returned; it is rolled back");
			rollBack(tx);
		}
	}

	/**
	 * Whether the method call that opened a level still runs: up to that method, the stack then is
	 * the stack now (the method itself may have gone on to another line).
	 */
	private static boolean isRunning(List<String> level, List<String> stack)
	{
		int last = level.size() - 1;
		String method = level.get(last).substring(0, level.get(last).lastIndexOf('@') + 1);
		return stack.size() > last && stack.subList(0, last).equals(level.subList(0, last)) && stack.get(last).startsWith(method);
	}

	/**
	 * The frames (method and bytecode position) of the caller of the public method that calls this,
	 * outermost first.
	 */
	private static List<String> callerStack()
	{
		List<String> stack = StackWalker.getInstance().walk(s -> s.skip(2)
				.map(f -> f.getClassName() + "." + f.getMethodName() + f.getDescriptor() + "@" + f.getByteCodeIndex()).collect(Collectors.toList()));
		Collections.reverse(stack);
		return stack;
	}

	private void rollBack(Transaction tx)
	{
		if (!tx.rolledBack)
		{
			tx.rolledBack = true;
			try
			{
				tx.connection.rollback();
			}
			catch (SQLException ex)
			{
				LOG.error("Rollback failed", ex);
			}
		}
	}

	private void end(Transaction tx, boolean committed)
	{
		transactions.remove();
		for (Statement st : tx.statements)
		{
			try
			{
				st.close();
			}
			catch (SQLException ex)
			{
				LOG.debug("", ex);
			}
		}
		if (!committed)
		{
			tx.rolledBack = false;
			rollBack(tx);
		}
		synchronized (idleConnections)
		{
			idleConnections.add(tx.connection);
		}
		for (PersistenceListener l : persistenceListeners)
		{
			try
			{
				if (committed)
					l.afterCommit(this);
				else
					l.afterRollback(this);
			}
			catch (RuntimeException ex)
			{
				LOG.error("", ex);
			}
		}
	}

	private Connection takeConnection() throws PersistenceException
	{
		synchronized (idleConnections)
		{
			while (!idleConnections.isEmpty())
			{
				Connection con = idleConnections.removeFirst();
				try
				{
					if (!con.isClosed())
					{
						return con;
					}
				}
				catch (SQLException ex)
				{
					LOG.debug("", ex);
				}
			}
		}
		try
		{
			Connection con = DriverManager.getConnection(dbUrl, dbUsername, dbPassword);
			con.setAutoCommit(false);
			return con;
		}
		catch (SQLException ex)
		{
			throw new PersistenceException("Cannot open the database " + dbUrl, ex);
		}
	}

	private void closeIdleConnections()
	{
		synchronized (idleConnections)
		{
			for (Connection con : idleConnections)
			{
				try
				{
					con.close();
				}
				catch (SQLException ex)
				{
					LOG.debug("", ex);
				}
			}
			idleConnections.clear();
		}
	}

	/**
	 * Runs the work in the current transaction, or in one of its own when none is open.
	 */
	private <T> T inTransaction(Work<T> work) throws PersistenceException
	{
		boolean own = openTransaction(callerStack()) == null;
		if (own)
		{
			startTransaction();
		}
		try
		{
			T result = work.run(current().connection);
			if (own)
			{
				closeTransaction();
			}
			return result;
		}
		catch (PersistenceException | SQLException | RuntimeException ex)
		{
			if (own)
			{
				rollbackTransaction();
			}
			if (ex instanceof PersistenceException)
			{
				throw (PersistenceException) ex;
			}
			throw new PersistenceException(String.valueOf(ex.getMessage()), ex);
		}
	}

	// ---------------------------------------------------------------- queries

	/**
	 * The first object of the class (or of a subclass) that the SQL WHERE fragment selects, or
	 * null; an empty or null fragment selects every row.
	 */
	public <T> T getByCondition(Class<T> type, String where, int depth) throws PersistenceException
	{
		List<T> list = getByConditionAsList(type, where, null, 1, depth);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> getByConditionAsList(Class<T> type, String where) throws PersistenceException
	{
		return getByConditionAsList(type, where, null, 0, DEFAULT_DEPTH);
	}

	public <T> List<T> getByConditionAsList(Class<T> type, String where, int depth) throws PersistenceException
	{
		return getByConditionAsList(type, where, null, 0, depth);
	}

	/**
	 * The objects the WHERE fragment selects, ordered by the column orderBy (null: unordered),
	 * at most maxRows of them (0: all). A query on a class that has mapped subclasses runs on
	 * each of their tables in turn.
	 */
	public <T> List<T> getByConditionAsList(Class<T> type, String where, String orderBy, int maxRows, int depth) throws PersistenceException
	{
		return inTransaction(con -> {
			Map<String, Loaded> loaded = new HashMap<>();
			List<T> result = new ArrayList<>();
			for (ObjectMapper m : getTableMappers(type))
			{
				if (maxRows > 0 && result.size() >= maxRows)
				{
					break;
				}
				StringBuilder sql = new StringBuilder("SELECT * FROM ").append(m.getTable());
				if (where != null && where.trim().length() > 0)
				{
					sql.append(" WHERE ").append(where);
				}
				if (orderBy != null && orderBy.trim().length() > 0)
				{
					sql.append(" ORDER BY ").append(orderBy);
				}
				if (maxRows > 0)
				{
					sql.append(" LIMIT ").append(maxRows - result.size());
				}
				for (Map<String, Object> row : readRows(con, sql.toString(), Collections.emptyList()))
				{
					result.add(type.cast(build(con, m, row, depth, loaded)));
				}
			}
			return result;
		});
	}

	public <T> T getByPrimaryKey(Class<T> type, Object pk) throws PersistenceException
	{
		return getByPrimaryKey(type, DEFAULT_DEPTH, pk);
	}

	public <T> T getByPrimaryKey(Class<T> type, int depth, Object... pk) throws PersistenceException
	{
		return inTransaction(con -> {
			List<Object> params = new ArrayList<>();
			for (Object k : pk)
			{
				params.add(toParameter(k));
			}
			Map<String, Loaded> loaded = new HashMap<>();
			for (ObjectMapper m : getTableMappers(type))
			{
				if (m.getKeys().size() != params.size())
				{
					throw new ConfigurationException(m.getType().getName() + " has " + m.getKeys().size() + " key fields");
				}
				List<Map<String, Object>> rows = selectByKey(con, m, "*", params);
				if (!rows.isEmpty())
				{
					return type.cast(build(con, m, rows.get(0), depth, loaded));
				}
			}
			return null;
		});
	}

	/**
	 * Loads the object's row again into the object itself, with its references and lists to the
	 * given depth, and returns it.
	 */
	public <T> T getDeep(T obj, int depth) throws PersistenceException
	{
		return inTransaction(con -> {
			ObjectMapper m = getMapperOf(obj);
			Map<String, Loaded> loaded = new HashMap<>();
			loaded.put(m.getTable() + ":" + keyText(m, obj), new Loaded(obj, -1));
			List<Map<String, Object>> rows = selectByKey(con, m, "*", Arrays.asList(m.getKeyColumns(obj)));
			if (!rows.isEmpty())
			{
				build(con, m, rows.get(0), depth, loaded);
			}
			return obj;
		});
	}

	/**
	 * Whether the object's row is in the database.
	 */
	public boolean exists(Object obj) throws PersistenceException
	{
		return inTransaction(con -> rowExists(con, getMapperOf(obj), obj));
	}

	private boolean rowExists(Connection con, ObjectMapper m, Object obj) throws PersistenceException, SQLException
	{
		return !selectByKey(con, m, "1", Arrays.asList(m.getKeyColumns(obj))).isEmpty();
	}

	@SuppressWarnings("rawtypes")
	public List getByComplexCondition(ComplexCondition condition) throws PersistenceException
	{
		return inTransaction(con -> {
			Map<String, Loaded> loaded = new HashMap<>();
			Set<Object> result = Collections.newSetFromMap(new IdentityHashMap<>());
			List<Object> list = new ArrayList<>();
			for (ObjectMapper m : getTableMappers(condition.getType()))
			{
				List<Object> params = new ArrayList<>();
				String sql = buildQuery(m, condition, params);
				for (Map<String, Object> row : readRows(con, sql, params))
				{
					Object obj = build(con, m, row, condition.getDepth(), loaded);
					if (result.add(obj))
					{
						list.add(obj);
					}
				}
			}
			return list;
		});
	}

	/**
	 * The rows of the query as they are, mostly for the columns chosen with setNative. Needs an
	 * open transaction; the result stays readable until it ends.
	 */
	public ResultSet getByComplexConditionAsResultSet(ComplexCondition condition) throws PersistenceException
	{
		Transaction tx = current();
		List<Object> params = new ArrayList<>();
		String sql = buildQuery(singleTable(condition.getType()), condition, params);
		try
		{
			PreparedStatement ps = tx.connection.prepareStatement(sql);
			tx.statements.add(ps);
			bind(ps, params);
			LOG.debug(sql);
			return ps.executeQuery();
		}
		catch (SQLException ex)
		{
			throw new PersistenceException(ex.getMessage(), ex);
		}
	}

	/**
	 * The SELECT of a complex condition on one table ("t"), with the joined paths as p1, p2 ...
	 */
	private String buildQuery(ObjectMapper m, ComplexCondition cc, List<Object> params) throws PersistenceException
	{
		Set<String> paths = new LinkedHashSet<>(Arrays.asList(cc.getPaths()));
		if (cc.getNative() != null)
		{
			for (AttributeByPath a : cc.getNative())
			{
				if (a.getPath() != null)
				{
					paths.add(a.getPath());
				}
			}
		}
		collectPaths(cc.getConditions(), paths);
		StringBuilder from = new StringBuilder(m.getTable()).append(" t");
		Map<String, ObjectMapper> pathMappers = new HashMap<>();
		Map<String, String> aliases = new HashMap<>();
		aliases.put(null, "t");
		pathMappers.put(null, m);
		int n = 0;
		for (String path : paths)
		{
			Attribute a = attribute(m, path);
			String alias = "p" + (++n);
			String ownKey = "t." + m.getKeys().get(0).getColumn();
			ObjectMapper target;
			if (a.getKind() == Attribute.Kind.REFERENCE)
			{
				target = singleTable(a.getType());
				from.append(" JOIN ").append(target.getTable()).append(' ').append(alias).append(" ON ").append(alias).append('.')
						.append(target.getKeys().get(0).getColumn()).append(" = t.").append(a.getColumn());
			}
			else if (a.getKind() == Attribute.Kind.LIST && a.getJoinTable() != null)
			{
				target = singleTable(a.getElementType());
				from.append(" JOIN ").append(a.getJoinTable()).append(" j").append(n).append(" ON j").append(n).append('.').append(m.getTable())
						.append("_id = ").append(ownKey).append(" JOIN ").append(target.getTable()).append(' ').append(alias).append(" ON ")
						.append(alias).append('.').append(target.getKeys().get(0).getColumn()).append(" = j").append(n).append('.')
						.append(a.getName()).append("_id");
			}
			else if (a.getKind() == Attribute.Kind.LIST)
			{
				target = singleTable(a.getElementType());
				from.append(" JOIN ").append(target.getTable()).append(' ').append(alias).append(" ON ").append(alias).append('.')
						.append(attribute(target, a.getBackref()).getColumn()).append(" = ").append(ownKey);
			}
			else
			{
				throw new ConfigurationException(m.getType().getName() + "." + path + " is no reference or list");
			}
			pathMappers.put(path, target);
			aliases.put(path, alias);
		}
		StringBuilder sql = new StringBuilder("SELECT ");
		if (cc.isDistinct())
		{
			sql.append("DISTINCT ");
		}
		if (cc.getNative() != null && !cc.getNative().isEmpty())
		{
			for (int i = 0; i < cc.getNative().size(); i++)
			{
				AttributeByPath a = cc.getNative().get(i);
				sql.append(i > 0 ? ", " : "").append(aliases.get(a.getPath())).append('.')
						.append(attribute(pathMappers.get(a.getPath()), a.getAttribute()).getColumn()).append(" AS ").append(a.getAttribute());
			}
		}
		else
		{
			sql.append("t.*");
		}
		sql.append(" FROM ").append(from);
		String where = cc.getConditions() == null ? null : groupSql(cc.getConditions(), pathMappers, aliases, params);
		if (where != null)
		{
			sql.append(" WHERE ").append(where);
		}
		if (cc.getOrderBy() != null)
		{
			sql.append(" ORDER BY t.").append(attribute(m, cc.getOrderBy().getName()).getColumn());
		}
		return sql.toString();
	}

	private static void collectPaths(ConditionGroup group, Set<String> paths)
	{
		for (Object member : group == null ? Collections.emptyList() : group.getMembers())
		{
			if (member instanceof ConditionGroup)
			{
				collectPaths((ConditionGroup) member, paths);
			}
			else if (((Condition) member).getPath() != null)
			{
				paths.add(((Condition) member).getPath());
			}
		}
	}

	private String groupSql(ConditionGroup group, Map<String, ObjectMapper> mappers, Map<String, String> aliases, List<Object> params) throws PersistenceException
	{
		List<String> parts = new ArrayList<>();
		for (Object member : group.getMembers())
		{
			if (member instanceof ConditionGroup)
			{
				String sub = groupSql((ConditionGroup) member, mappers, aliases, params);
				if (sub != null)
				{
					parts.add("(" + sub + ")");
				}
			}
			else
			{
				parts.add(conditionSql((Condition) member, mappers, aliases, params));
			}
		}
		return parts.isEmpty() ? null : String.join(group.getOperator() == ConditionGroup.Operator.OR ? " OR " : " AND ", parts);
	}

	private String conditionSql(Condition c, Map<String, ObjectMapper> mappers, Map<String, String> aliases, List<Object> params) throws PersistenceException
	{
		Attribute a = attribute(mappers.get(c.getPath()), c.getAttribute());
		if (a.getKind() == Attribute.Kind.LIST)
		{
			throw new ConfigurationException(c.getAttribute() + " is a list; join it as a path");
		}
		String expr = aliases.get(c.getPath()) + "." + a.getColumn();
		if (c.getTemplate() != null)
		{
			expr = c.getTemplate().replace("${FIELD}", expr);
		}
		String lhs = c.isIgnoreCase() ? "LOWER(" + expr + ")" : expr;
		String rhs = c.isIgnoreCase() ? "LOWER(?)" : "?";
		Object value = c.getValue();
		switch (c.getOperator())
		{
			case IS_NULL:
				return expr + " IS NULL";
			case NOT_NULL:
				return expr + " IS NOT NULL";
			case IN:
				Collection<?> values = value instanceof Collection ? (Collection<?>) value : Collections.singletonList(value);
				if (values.isEmpty())
				{
					return "1 = 0";
				}
				List<String> marks = new ArrayList<>();
				for (Object v : values)
				{
					marks.add(rhs);
					params.add(toParameter(v));
				}
				return lhs + " IN (" + String.join(", ", marks) + ")";
			case BEGINS_WITH:
				params.add(String.valueOf(value).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%");
				return lhs + " LIKE " + rhs + " ESCAPE '\\'";
			case EQUALS:
				if (value == null)
				{
					return expr + " IS NULL";
				}
				params.add(toParameter(value));
				return lhs + " = " + rhs;
			case NOT_EQUAL:
				if (value == null)
				{
					return expr + " IS NOT NULL";
				}
				// NULL counts as different, as in Java
				params.add(toParameter(value));
				return "(" + lhs + " <> " + rhs + " OR " + expr + " IS NULL)";
			case GREATER_EQUAL:
				params.add(toParameter(value));
				return lhs + " >= " + rhs;
			default:
				params.add(toParameter(value));
				return lhs + " <= " + rhs;
		}
	}

	private static Attribute attribute(ObjectMapper m, String name) throws ConfigurationException
	{
		Attribute a = m.getAttribute(name);
		if (a == null)
		{
			throw new ConfigurationException(m.getType().getName() + " has no attribute " + name);
		}
		return a;
	}

	private ObjectMapper singleTable(Class<?> type) throws ConfigurationException
	{
		List<ObjectMapper> tables = getTableMappers(type);
		if (tables.size() != 1)
		{
			throw new ConfigurationException(type.getName() + " is stored in " + tables.size() + " tables and cannot be joined");
		}
		return tables.get(0);
	}

	/**
	 * A value as a query parameter: an entity by its key.
	 */
	private Object toParameter(Object value) throws PersistenceException
	{
		if (value != null && isEntityType(value.getClass()))
		{
			return referenceText(value);
		}
		return Attribute.toColumn(value);
	}

	// ---------------------------------------------------------------- loading

	private List<Map<String, Object>> readRows(Connection con, String sql, List<Object> params) throws SQLException
	{
		LOG.debug(sql);
		List<Map<String, Object>> rows = new ArrayList<>();
		try (PreparedStatement ps = con.prepareStatement(sql))
		{
			bind(ps, params);
			try (ResultSet rs = ps.executeQuery())
			{
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next())
				{
					Map<String, Object> row = new HashMap<>();
					for (int i = 1; i <= md.getColumnCount(); i++)
					{
						Object value = rs.getObject(i);
						if (value instanceof Clob)
						{
							value = ((Clob) value).getSubString(1, (int) ((Clob) value).length());
						}
						row.put(md.getColumnLabel(i).toUpperCase(Locale.ROOT), value);
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	private static void bind(PreparedStatement ps, List<Object> params) throws SQLException
	{
		for (int i = 0; i < params.size(); i++)
		{
			ps.setObject(i + 1, params.get(i));
		}
	}

	private static Object column(ObjectMapper m, Map<String, Object> row, String column) throws PersistenceException
	{
		String label = column.toUpperCase(Locale.ROOT);
		if (!row.containsKey(label))
		{
			throw new PersistenceException("Table " + m.getTable() + " has no column " + column);
		}
		return row.get(label);
	}

	/**
	 * Builds the object of a row, or fills the one already built from it in this call if that
	 * one has less depth.
	 */
	private Object build(Connection con, ObjectMapper m, Map<String, Object> row, int depth, Map<String, Loaded> loaded)
			throws PersistenceException, SQLException
	{
		StringBuilder key = new StringBuilder();
		for (Attribute k : m.getKeys())
		{
			key.append(key.length() > 0 ? "|" : "").append(Attribute.toColumn(Attribute.fromColumn(column(m, row, k.getColumn()), k.getType())));
		}
		String cacheKey = m.getTable() + ":" + key;
		Loaded known = loaded.get(cacheKey);
		if (known != null && known.depth >= depth)
		{
			return known.object;
		}
		Object obj = known != null ? known.object : newInstance(m.getType());
		loaded.put(cacheKey, new Loaded(obj, depth));
		fire(EntityListener::beforeRebuild, obj);
		for (Attribute a : m.getAttributes())
		{
			if (a.getKind() == Attribute.Kind.COLUMN)
			{
				a.set(obj, Attribute.fromColumn(column(m, row, a.getColumn()), a.getType()));
			}
			else if (a.getKind() == Attribute.Kind.REFERENCE)
			{
				Object fk = column(m, row, a.getColumn());
				a.set(obj, fk == null ? null : reference(con, a.getType(), fk.toString(), depth - 1, loaded));
			}
			else if (depth > 0)
			{
				a.set(obj, loadList(con, m, a, key.toString(), depth - 1, loaded));
			}
		}
		partial.put(obj, depth == 0 && m.hasLists() ? PartialObjects.SHALLOW : PartialObjects.COMPLETE);
		fire(EntityListener::afterRebuild, obj);
		return obj;
	}

	/**
	 * The referenced object: loaded to the depth, or a stub when the depth is below 0 (or its row
	 * is missing, to keep the key).
	 */
	private Object reference(Connection con, Class<?> type, String key, int depth, Map<String, Loaded> loaded) throws PersistenceException, SQLException
	{
		List<ObjectMapper> tables = getTableMappers(type);
		for (ObjectMapper m : tables)
		{
			Loaded known = loaded.get(m.getTable() + ":" + key);
			if (known != null)
			{
				if (depth < 0 || known.depth >= depth)
				{
					return known.object;
				}
				List<Map<String, Object>> rows = selectByKey(con, m, "*", Collections.singletonList(key));
				return rows.isEmpty() ? known.object : build(con, m, rows.get(0), depth, loaded);
			}
		}
		ObjectMapper found = tables.size() == 1 ? tables.get(0) : null;
		for (ObjectMapper m : tables)
		{
			if (depth >= 0)
			{
				List<Map<String, Object>> rows = selectByKey(con, m, "*", Collections.singletonList(key));
				if (!rows.isEmpty())
				{
					return build(con, m, rows.get(0), depth, loaded);
				}
			}
			else if (found == null && !selectByKey(con, m, "1", Collections.singletonList(key)).isEmpty())
			{
				found = m;
			}
		}
		// a stub of the table that holds the key, also when the row is missing, so that the key stays
		if (found == null && !tables.isEmpty() && tables.get(0).getType() == type)
		{
			found = tables.get(0);
		}
		if (found == null)
		{
			return null;
		}
		Object stub = newInstance(found.getType());
		Attribute k = found.getKeys().get(0);
		k.set(stub, Attribute.fromColumn(key, k.getType()));
		partial.put(stub, PartialObjects.STUB);
		loaded.put(found.getTable() + ":" + key, new Loaded(stub, -1));
		return stub;
	}

	private List<Map<String, Object>> selectByKey(Connection con, ObjectMapper m, String columns, List<Object> key) throws SQLException
	{
		return readRows(con, "SELECT " + columns + " FROM " + m.getTable() + " WHERE " + m.getKeyCondition(), key);
	}

	private List<Object> loadList(Connection con, ObjectMapper m, Attribute a, String key, int depth, Map<String, Loaded> loaded)
			throws PersistenceException, SQLException
	{
		List<Object> list = new ArrayList<>();
		if (a.getJoinTable() != null)
		{
			String column = a.getName() + "_id";
			for (Map<String, Object> row : readRows(con, "SELECT " + column + " FROM " + a.getJoinTable() + " WHERE " + m.getTable() + "_id = ?",
					Collections.singletonList(key)))
			{
				Object element = reference(con, a.getElementType(), String.valueOf(row.get(column.toUpperCase(Locale.ROOT))), depth, loaded);
				if (element != null)
				{
					list.add(element);
				}
			}
		}
		else
		{
			for (ObjectMapper em : getTableMappers(a.getElementType()))
			{
				for (Map<String, Object> row : readRows(con, "SELECT * FROM " + em.getTable() + " WHERE "
						+ attribute(em, a.getBackref()).getColumn() + " = ?", Collections.singletonList(key)))
				{
					list.add(build(con, em, row, depth, loaded));
				}
			}
		}
		return list;
	}

	private static Object newInstance(Class<?> type) throws PersistenceException
	{
		try
		{
			Constructor<?> c = type.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		}
		catch (ReflectiveOperationException | RuntimeException ex)
		{
			throw new PersistenceException("Cannot create " + type.getName() + " through its constructor without arguments", ex);
		}
	}

	// ---------------------------------------------------------------- storing and deleting

	public void store(Object obj) throws PersistenceException
	{
		store(obj, DEFAULT_DEPTH);
	}

	/**
	 * Inserts or updates the object's row, and to the given depth the objects it references
	 * and its lists.
	 */
	public void store(Object obj, int depth) throws PersistenceException
	{
		inTransaction(con -> {
			storeObject(con, obj, depth, Collections.newSetFromMap(new IdentityHashMap<>()));
			return null;
		});
	}

	private void storeObject(Connection con, Object obj, int depth, Set<Object> visited) throws PersistenceException, SQLException
	{
		if (obj == null || !visited.add(obj) || partial.get(obj) == PartialObjects.STUB)
		{
			return;
		}
		ObjectMapper m = getMapperOf(obj);
		for (Attribute a : m.getAttributes())
		{
			if (depth > 0 && a.getKind() == Attribute.Kind.REFERENCE)
			{
				storeObject(con, a.get(obj), depth - 1, visited);
			}
		}
		boolean update = rowExists(con, m, obj);
		fire(update ? EntityListener::beforeUpdate : EntityListener::beforeInsert, obj);
		List<String> columns = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (Attribute a : m.getAttributes())
		{
			if (a.getKind() == Attribute.Kind.COLUMN)
			{
				columns.add(a.getColumn());
				values.add(Attribute.toColumn(a.get(obj)));
			}
			else if (a.getKind() == Attribute.Kind.REFERENCE)
			{
				columns.add(a.getColumn());
				values.add(referenceText(a.get(obj)));
			}
		}
		StringBuilder sql = new StringBuilder();
		if (update)
		{
			sql.append("UPDATE ").append(m.getTable()).append(" SET ").append(String.join(" = ?, ", columns)).append(" = ? WHERE ")
					.append(m.getKeyCondition());
			values.addAll(Arrays.asList(m.getKeyColumns(obj)));
		}
		else
		{
			sql.append("INSERT INTO ").append(m.getTable()).append(" (").append(String.join(", ", columns)).append(") VALUES (")
					.append(String.join(", ", Collections.nCopies(columns.size(), "?"))).append(')');
		}
		execute(con, sql.toString(), values);
		fire(update ? EntityListener::afterUpdate : EntityListener::afterInsert, obj);
		if (depth > 0 && partial.get(obj) != PartialObjects.SHALLOW)
		{
			for (Attribute a : m.getAttributes())
			{
				if (a.getKind() == Attribute.Kind.LIST)
				{
					storeList(con, obj, m, a, depth - 1, visited);
				}
			}
		}
	}

	private void storeList(Connection con, Object owner, ObjectMapper m, Attribute a, int depth, Set<Object> visited)
			throws PersistenceException, SQLException
	{
		Collection<?> elements = (Collection<?>) a.get(owner);
		if (elements == null)
		{
			elements = Collections.emptyList();
		}
		String key = referenceText(owner);
		if (a.getJoinTable() != null)
		{
			execute(con, "DELETE FROM " + a.getJoinTable() + " WHERE " + m.getTable() + "_id = ?", Collections.singletonList(key));
			for (Object e : elements)
			{
				if (e != null)
				{
					storeObject(con, e, depth, visited);
					execute(con, "INSERT INTO " + a.getJoinTable() + " (" + m.getTable() + "_id, " + a.getName() + "_id) VALUES (?, ?)",
							Arrays.asList(key, referenceText(e)));
				}
			}
			return;
		}
		Set<String> kept = new HashSet<>();
		for (Object e : elements)
		{
			if (e != null)
			{
				attribute(getMapperOf(e), a.getBackref()).set(e, owner);
				storeObject(con, e, depth, visited);
				kept.add(referenceText(e));
			}
		}
		// the list owns its elements: rows left out of it are deleted
		for (ObjectMapper em : getTableMappers(a.getElementType()))
		{
			for (Map<String, Object> row : readRows(con, "SELECT * FROM " + em.getTable() + " WHERE " + attribute(em, a.getBackref()).getColumn()
					+ " = ?", Collections.singletonList(key)))
			{
				if (!kept.contains(String.valueOf(Attribute.toColumn(Attribute.fromColumn(column(em, row, em.getKeys().get(0).getColumn()),
						em.getKeys().get(0).getType())))))
				{
					deleteObject(con, build(con, em, row, 0, new HashMap<>()));
				}
			}
		}
	}

	/**
	 * Deletes the object's row (and its join table rows); the objects it references and the
	 * elements of its lists stay.
	 */
	public void delete(Object obj) throws PersistenceException
	{
		inTransaction(con -> {
			deleteObject(con, obj);
			return null;
		});
	}

	private void deleteObject(Connection con, Object obj) throws PersistenceException, SQLException
	{
		ObjectMapper m = getMapperOf(obj);
		fire(EntityListener::beforeDelete, obj);
		for (Attribute a : m.getAttributes())
		{
			if (a.getKind() == Attribute.Kind.LIST && a.getJoinTable() != null)
			{
				execute(con, "DELETE FROM " + a.getJoinTable() + " WHERE " + m.getTable() + "_id = ?", Collections.singletonList(referenceText(obj)));
			}
		}
		execute(con, "DELETE FROM " + m.getTable() + " WHERE " + m.getKeyCondition(), Arrays.asList(m.getKeyColumns(obj)));
		fire(EntityListener::afterDelete, obj);
	}

	private static void execute(Connection con, String sql, List<Object> params) throws SQLException
	{
		LOG.debug(sql);
		try (PreparedStatement ps = con.prepareStatement(sql))
		{
			bind(ps, params);
			ps.executeUpdate();
		}
	}

	private void fire(BiConsumer<EntityListener, EntityEvent> call, Object entity)
	{
		if (!entityListeners.isEmpty())
		{
			EntityEvent evt = new EntityEvent(this, entity);
			for (EntityListener l : entityListeners)
			{
				call.accept(l, evt);
			}
		}
	}
}
