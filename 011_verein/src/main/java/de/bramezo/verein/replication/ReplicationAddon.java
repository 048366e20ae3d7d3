/*
 * Connects the club entities to the replication framework. It names the entity classes that act as
 * replication roots and reports each stored root with its version and key. It also expands
 * selected roots into trees of dependent records and converts entities to and from XML through a
 * serializer configured with this package's converters. Database reads use the replicator's entity
 * manager; each method that uses it opens its own transaction, closes it on success, and attempts
 * a rollback on a persistence failure, reporting failures as ReplicationException. getSyncObject
 * answers only for classes listed in rootClasses and returns null for any other class.
 */
package de.bramezo.verein.replication;

import de.bramezo.application.export.Export;
import de.bramezo.authentication.rcp.replication.GUIDConverter;
import de.bramezo.authentication.rcp.replication.ValidateableObjectConverter;
import de.bramezo.banking.PaymentHistoryValue;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.replication.AbstractReplicationAddon;
import de.bramezo.replication.Replicateable;
import de.bramezo.replication.ReplicationException;
import de.bramezo.replication.SyncObject;
import de.bramezo.replication.SyncRootObject;
import de.bramezo.replication.SystemIdentifier;
import de.bramezo.replication.Utilities;
import de.bramezo.util.AbstractNamedObject;
import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObject;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.MitgliedsErweiterung;
import de.bramezo.verein.Verein;
import de.bramezo.verein.banking.BeitragsArt;
import de.bramezo.verein.banking.BeitragsErweiterung;
import de.bramezo.verein.dienst.Dienst;
import de.bramezo.verein.dienst.DienstErweiterung;
import de.bramezo.verein.dienst.Dienstart;
import de.bramezo.verein.dienst.Zielgruppe;
import de.bramezo.verein.dienstgrad.Dienstgrad;
import de.bramezo.verein.funktionen.FunctionHistoryEntry;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.geraet.GeraeteErweiterung;
import de.bramezo.verein.geraet.PruefungsTyp;
import de.bramezo.verein.inventur.Inventur;
import de.bramezo.verein.inventur.InventurItem;
import de.bramezo.verein.lehrgang.Lehrgang;
import de.bramezo.verein.objects.Funktion;
import de.bramezo.verein.objects.Gruppe;
import de.bramezo.verein.objects.Status;
import de.bramezo.xml.serializer.XMLSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReplicationAddon extends AbstractReplicationAddon
{
    /**
     * Entity classes treated as replication roots, filled once by the static block.
     * getSyncRootObjects walks them in this list order, and getSyncObject answers only for classes
     * found here.
     */
    private static List<Class<?>> rootClasses;

    static
    {
        rootClasses = new ArrayList<Class<?>>();
        rootClasses.add(BeitragsArt.class);
        rootClasses.add(PruefungsTyp.class);
        rootClasses.add(Zielgruppe.class);
        rootClasses.add(Dienstart.class);
        rootClasses.add(Lehrgang.class);
        rootClasses.add(Dienstgrad.class);
        rootClasses.add(Status.class);
        rootClasses.add(Gruppe.class);
        rootClasses.add(Funktion.class);
        rootClasses.add(Mitglied.class);
        rootClasses.add(Geraet.class);
        rootClasses.add(Dienst.class);
        rootClasses.add(Verein.class);
        rootClasses.add(FunctionHistoryEntry.class);
        rootClasses.add(Inventur.class);
        rootClasses.add(Export.class);
    }

    /**
     * Builds one SyncRootObject for every instance that getByConditionAsList returns for each root
     * class, all within a single transaction, so entries come grouped by class in rootClasses
     * order.
     */
    public List<SyncRootObject> getSyncRootObjects(SystemIdentifier systemIdentifier)
        throws ReplicationException
    {
        List<SyncRootObject> list = new ArrayList<SyncRootObject>();
        EntityManager em = getReplicator().getEntitymanager();
        try
        {
            em.startTransaction();
            for(Class<?> clazz : rootClasses)
            {
                List objects = em.getByConditionAsList(clazz, "", 0);
                for(Object obj : objects)
                {
                    // Each object's Replicateable bookkeeping supplies the replication version
                    // stored in the entry.
                    Replicateable root = Utilities.getReplicateable(em, obj);
                    // Only the first element of the primary key array is carried, so any further
                    // key parts are not part of the entry.
                    SyncRootObject sro = new SyncRootObject(clazz.getName(),
                                    root.getReplicationVersion(), em.getPrimaryKey(obj)[0]);
                    list.add(sro);
                }
            }
            em.closeTransaction();
        }
        catch (PersistenceException ex)
        {
            // If the rollback itself fails, the thrown exception carries only the rollback
            // message; otherwise the original persistence error becomes the cause.
            try
            {
                em.rollbackTransaction();
            }
            catch (PersistenceException e)
            {
                throw new ReplicationException("Unable to rollback.");
            }
            throw new ReplicationException("Unable to get SyncRootObjects.", ex);
        }
        return list;
    }

    /**
     * Lets the superclass handle the request first, then creates a placeholder for a Lehrgang or
     * Dienstgrad key through that class's createDummy method and stores it in its own transaction.
     * The two class checks cannot both match one class name, so at most one dummy is built, and
     * for any other class nothing more happens.
     */
    @Override
    public void createDummyIfAllowed(SyncObject rchild)
                    throws ReplicationException
    {
        super.createDummyIfAllowed(rchild);
        Object o = null;
        if(Lehrgang.class.getName().equals(rchild.getClassName()))
        {
            // The primary key is cast to GUID, so a SyncObject for these classes must carry a GUID
            // key or a ClassCastException follows.
            GUID id = (GUID) rchild.getPrimaryKey();
            o = Lehrgang.createDummy(id);
        }
        if(Dienstgrad.class.getName().equals(rchild.getClassName()))
        {
            GUID id = (GUID) rchild.getPrimaryKey();
            o = Dienstgrad.createDummy(id);
        }
        if(o != null)
        {
            EntityManager em = getReplicator().getEntitymanager();
            try
            {
                em.startTransaction();
                em.store(o, 0);
                em.closeTransaction();
            }
            catch (PersistenceException ex)
            {
                try
                {
                    em.rollbackTransaction();
                }
                catch (PersistenceException e)
                {
                    throw new ReplicationException("Unable to rollback.");
                }
                throw new ReplicationException("Unable to create dummy", ex);
            }
        }
    }

    /**
     * Returns the tree for one root. The superclass builds the root node, and for Mitglied,
     * Dienst, Geraet and Inventur roots the dependent records that point at the root's key are
     * attached as sub-objects. Each sub-object is labelled with this add-on's class name and its
     * server and local versions. An unknown class name fails with a ReplicationException.
     */
    @Override
    public SyncObject getSyncObject(SyncRootObject root, SystemIdentifier systemIdentifier)
        throws ReplicationException
    {
        SyncObject sroot = null;
        Class<?> clazz = null;
        try
        {
            clazz = Class.forName(root.getClassName());
        }
        catch (ClassNotFoundException e1)
        {
            throw new ReplicationException("", e1);
        }
        if(rootClasses.contains(clazz))
        {
            // The class-specific blocks below only add children to this node, and each block runs
            // in its own transaction.
            sroot = super.getSyncObject(root, systemIdentifier);
            if(clazz.equals(Mitglied.class))
            {
                EntityManager em = getReplicator().getEntitymanager();
                try
                {
                    em.startTransaction();
                    // Extensions are found by comparing the mitglied_id column with the root key's
                    // string form; for a key whose toString is K, the condition reads
                    // mitglied_id='K'.
                    List<MitgliedsErweiterung> erweiterungen = (List<MitgliedsErweiterung>) em
                                    .getByConditionAsList(MitgliedsErweiterung.class,
                                                    "mitglied_id='" + root.getPrimaryKey() + "'", Integer.MAX_VALUE);
                    for(MitgliedsErweiterung erw : erweiterungen)
                    {
                        Replicateable replicateable = Utilities.getReplicateable(em, erw);
                        // Each sub-object records the extension's concrete class, which may be a
                        // subclass such as BeitragsErweiterung, together with its id and both
                        // versions from its Replicateable record.
                        SyncObject so = new SyncObject(this.getClass().getName(), erw.getClass().getName(),
                                                       erw.getId(), replicateable.getServerVersion(),
                                                       replicateable.getLocalVersion());
                        sroot.addSubObject(so);
                        // Payment-history entries hang one level deeper, under the
                        // BeitragsErweiterung node rather than the Mitglied root, and are matched
                        // on currentDebitNote_id against the extension's id.
                        if(erw instanceof BeitragsErweiterung)
                        {
                            BeitragsErweiterung berw = (BeitragsErweiterung) erw;
                            List<PaymentHistoryValue> phis = (List<PaymentHistoryValue>) em
                                            .getByConditionAsList(PaymentHistoryValue.class,
                                                            "currentDebitNote_id='" + berw.getId() + "'",
                                                            Integer.MAX_VALUE);
                            for(PaymentHistoryValue phi : phis)
                            {
                                replicateable = Utilities.getReplicateable(em, phi);
                                SyncObject sophis = new SyncObject(this.getClass().getName(), phi.getClass().getName(),
                                                phi.getId(), replicateable.getServerVersion(), replicateable.getLocalVersion());
                                so.addSubObject(sophis);
                            }
                        }
                    }
                    // The transaction is closed only after every extension and payment entry is
                    // collected, so the whole subtree is read in one transaction.
                    em.closeTransaction();
                }
                catch (PersistenceException ex)
                {
                    try
                    {
                        em.rollbackTransaction();
                    }
                    catch (PersistenceException e)
                    {
                        throw new ReplicationException("Unable to rollback.");
                    }
                    throw new ReplicationException("Unable to get SyncRootObjects.", ex);
                }
            }
            // Dienst and Geraet roots get their extensions the same way through the dienst_id and
            // geraet_id columns, with no deeper level.
            if(clazz.equals(Dienst.class))
            {
                EntityManager em = getReplicator().getEntitymanager();
                try
                {
                    em.startTransaction();
                    List<DienstErweiterung> erweiterungen = (List<DienstErweiterung>) em
                                    .getByConditionAsList(DienstErweiterung.class,
                                                    "dienst_id='" + root.getPrimaryKey() + "'", Integer.MAX_VALUE);
                    for(DienstErweiterung erw : erweiterungen)
                    {
                        Replicateable replicateable = Utilities.getReplicateable(em, erw);
                        SyncObject so = new SyncObject(this.getClass().getName(), erw.getClass().getName(),
                                                       erw.getId(), replicateable.getServerVersion(),
                                                       replicateable.getLocalVersion());
                        sroot.addSubObject(so);
                    }
                    em.closeTransaction();
                }
                catch (PersistenceException ex)
                {
                    try
                    {
                        em.rollbackTransaction();
                    }
                    catch (PersistenceException e)
                    {
                        throw new ReplicationException("Unable to rollback.");
                    }
                    throw new ReplicationException("Unable to get SyncRootObjects.", ex);
                }
            }
            if(clazz.equals(Geraet.class))
            {
                EntityManager em = getReplicator().getEntitymanager();
                try
                {
                    em.startTransaction();
                    List<GeraeteErweiterung> erweiterungen = (List<GeraeteErweiterung>) em
                                    .getByConditionAsList(GeraeteErweiterung.class,
                                                    "geraet_id='" + root.getPrimaryKey() + "'", Integer.MAX_VALUE);
                    for(GeraeteErweiterung erw : erweiterungen)
                    {
                        Replicateable replicateable = Utilities.getReplicateable(em, erw);
                        SyncObject so = new SyncObject(this.getClass().getName(), erw.getClass().getName(),
                                                       erw.getId(), replicateable.getServerVersion(),
                                                       replicateable.getLocalVersion());
                        sroot.addSubObject(so);
                    }
                    em.closeTransaction();
                }
                catch (PersistenceException ex)
                {
                    try
                    {
                        em.rollbackTransaction();
                    }
                    catch (PersistenceException e)
                    {
                        throw new ReplicationException("Unable to rollback.");
                    }
                    throw new ReplicationException("Unable to get SyncRootObjects.", ex);
                }
            }
            // Inventur roots list their InventurItem rows, matched on inventur_id, as direct
            // sub-objects.
            if(clazz.equals(Inventur.class))
            {
                EntityManager em = getReplicator().getEntitymanager();
                try
                {
                    em.startTransaction();
                    List<InventurItem> items = (List<InventurItem>) em
                                    .getByConditionAsList(InventurItem.class,
                                                    "inventur_id='" + root.getPrimaryKey() + "'", Integer.MAX_VALUE);
                    for(InventurItem item : items)
                    {
                        Replicateable replicateable = Utilities.getReplicateable(em, item);
                        SyncObject so = new SyncObject(this.getClass().getName(), item.getClass().getName(),
                                                       item.getId(), replicateable.getServerVersion(),
                                                       replicateable.getLocalVersion());
                        sroot.addSubObject(so);
                    }
                    em.closeTransaction();
                }
                catch (PersistenceException ex)
                {
                    try
                    {
                        em.rollbackTransaction();
                    }
                    catch (PersistenceException e)
                    {
                        throw new ReplicationException("Unable to rollback.");
                    }
                    throw new ReplicationException("Unable to get SyncRootObjects.", ex);
                }
            }
        }
        // Null when the class is not a replication root; otherwise the superclass result with any
        // sub-objects added.
        return sroot;
    }

    /**
     * Expects the XML string produced by serializeDataObject; the cast fails for any other type.
     * The Mitglied, MitgliedsErweiterung and BeitragsArt converters resolve nested ids against the
     * local database, so rebuilding can fail with DataNotAvailableException when such an entity is
     * not stored yet.
     */
    @Override
    public Object rebuildDataObject(Object object) throws ReplicationException
    {
        XMLSerializer serializer = getSerializer();

        Object deserializedObject = null;
        try
        {
            deserializedObject = serializer.rebuild((String) object);
        }
        catch (IOException ex)
        {
            throw new ReplicationException("Unable to deserialize object.", ex);
        }
        return deserializedObject;
    }

    /**
     * Creates a new serializer on every call, so each serialization or rebuild starts from a
     * freshly configured instance and shares no serializer object with other calls. Mitglied,
     * MitgliedsErweiterung, BeitragsArt and Operator use converters that write full fields only
     * for the document root. Lehrgang, Dienstgrad and Geraet use reference converters that are
     * given the entity class and its GUID.
     */
    private XMLSerializer getSerializer()
    {
        XMLSerializer serializer = new XMLSerializer(true);
        serializer.registerConverter(GUID.class, new GUIDConverter());
        serializer.registerConverter(Mitglied.class, new MitgliedConverter());
        serializer.registerConverter(MitgliedsErweiterung.class, new MitgliedsErweiterungConverter());
        serializer.registerConverter(AbstractValidateableObject.class, new ValidateableObjectConverter());
        serializer.registerConverter(AbstractNamedObject.class, new NamedObjectConverter());
        serializer.registerConverter(BeitragsArt.class, new BeitragsArtConverter());
        serializer.registerConverter(Operator.class, new OperatorConverter());
        serializer.registerConverter(Lehrgang.class, new LehrgangsConverter());
        serializer.registerConverter(Dienstgrad.class, new DienstgradConverter());
        serializer.registerConverter(Geraet.class, new GeraetConverter());
        return serializer;
    }
    
    /**
     * Returns the serializer's XML string as a plain Object; rebuildDataObject is its counterpart.
     */
    @Override
    public Object serializeDataObject(Object object) throws ReplicationException
    {
        XMLSerializer serializer = getSerializer();

        Object serializedObject = null;
        try
        {
            serializedObject = serializer.serialize(object);
        }
        catch (IOException ex)
        {
            throw new ReplicationException("Unable to serialize object.", ex);
        }
        return serializedObject;
    }

    /**
     * Loads the stored entity named by the SyncObject's class name and primary key within one
     * transaction and returns whatever getByPrimaryKey yields, including null.
     */
    @Override
    public Object getDataObject(SyncObject object) throws ReplicationException
    {
        Object data = null;
        EntityManager em = getReplicator().getEntitymanager();
        try
        {
            em.startTransaction();
            data = em.getByPrimaryKey(Class.forName(object.getClassName()), Integer.MAX_VALUE, new Object[] { object.getPrimaryKey() });
            em.closeTransaction();
            return data;
        }
        catch (Exception ex)
        {
            // Any exception, including an unknown class name, triggers a rollback attempt before
            // being wrapped in a ReplicationException.
            try
            {
                em.rollbackTransaction();
            }
            catch (PersistenceException e)
            {
                throw new ReplicationException("Unable to rollback.");
            }
            throw new ReplicationException("Unable to get SyncRootObjects.", ex);
        }
    }
}
