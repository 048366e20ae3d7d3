package de.bramezo.util.rcp;

/**
 * What the native file system library tells of a share (see {@link FileSystem#getShareInfo(String)});
 * the fields are those given to {@link FileSystem#createShare}.
 */
public class ShareInfo
{
	private final String name;
	private final int type;
	private final String comment;
	private final String path;
	private final String password;
	private final int permissions;
	private final int maxUsers;

	public ShareInfo(String name, int type, String comment, String path, String password, int permissions, int maxUsers)
	{
		this.name = name;
		this.type = type;
		this.comment = comment;
		this.path = path;
		this.password = password;
		this.permissions = permissions;
		this.maxUsers = maxUsers;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * FileSystem.DISKSHARE or FileSystem.PRINTSHARE.
	 */
	public int getType()
	{
		return type;
	}

	public String getComment()
	{
		return comment;
	}

	public String getPath()
	{
		return path;
	}

	public String getPassword()
	{
		return password;
	}

	public int getPermissions()
	{
		return permissions;
	}

	public int getMaxUsers()
	{
		return maxUsers;
	}
}
