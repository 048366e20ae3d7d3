/*
 * Stand-in for the native library "jfilesystem" (version 1.9) that
 * de.bramezo.util.rcp.FileSystem loads; the original library can't be had.
 * Written from that class's native declarations, it does the work on Linux:
 *  - the ids of the mounted file systems are their mount points (/proc/self/mounts),
 *  - size and free size come from statvfs(3),
 *  - symbolic links are made with symlink(2),
 *  - shares are kept by this library itself in a registry folder, one file per share:
 *    the system property "jfilesystem.shares", else ${user.home}/.jfilesystem/shares.
 * Built by 009_rcp's Maven build: gcc -shared -fPIC -I<jdk>/include -I<jdk>/include/linux
 */
#include <jni.h>

#include <errno.h>
#include <fcntl.h>
#include <mntent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include <unistd.h>

#define LIB_VERSION "1.9"
#define SHARE_FIELDS 6

static void throwIOException(JNIEnv *env, const char *message, const char *what)
{
	char buffer[4096];
	jclass cls = (*env)->FindClass(env, "java/io/IOException");
	if(cls == NULL)
		return;
	snprintf(buffer, sizeof(buffer), "%s: %s", message, what);
	(*env)->ThrowNew(env, cls, buffer);
}

/* A Java string as a malloc'd modified UTF-8 copy; null gives "". */
static char *copyString(JNIEnv *env, jstring string)
{
	const char *chars;
	char *copy;
	if(string == NULL)
		return strdup("");
	chars = (*env)->GetStringUTFChars(env, string, NULL);
	if(chars == NULL)
		return NULL;
	copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, string, chars);
	return copy;
}

static char *getSystemProperty(JNIEnv *env, const char *name)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (jstring)(*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, name));
	if((*env)->ExceptionCheck(env) || value == NULL)
		return NULL;
	return copyString(env, value);
}

/* The registry folder (malloc'd), see the top of this file. */
static char *getShareDirectory(JNIEnv *env)
{
	char *dir = getSystemProperty(env, "jfilesystem.shares");
	char *home;
	if(dir != NULL && dir[0] != '\0')
		return dir;
	free(dir);
	home = getSystemProperty(env, "user.home");
	if(home == NULL)
		return NULL;
	dir = malloc(strlen(home) + sizeof("/.jfilesystem/shares"));
	if(dir != NULL)
		sprintf(dir, "%s/.jfilesystem/shares", home);
	free(home);
	return dir;
}

static int makeDirectories(char *path)
{
	char *p;
	for(p = path + 1; *p != '\0'; p++)
	{
		if(*p == '/')
		{
			*p = '\0';
			if(mkdir(path, 0700) != 0 && errno != EEXIST)
			{
				*p = '/';
				return -1;
			}
			*p = '/';
		}
	}
	if(mkdir(path, 0700) != 0 && errno != EEXIST)
		return -1;
	return 0;
}

/* The registry file of the share (malloc'd); NULL, with an exception pending, when it can't be had. */
static char *getShareFile(JNIEnv *env, jstring name, int create)
{
	char *shareName = copyString(env, name);
	char *dir;
	char *file = NULL;
	if(shareName == NULL)
		return NULL;
	dir = getShareDirectory(env);
	if(dir == NULL)
		throwIOException(env, "No share registry", shareName);
	else if(create && makeDirectories(dir) != 0)
		throwIOException(env, strerror(errno), dir);
	else
	{
		file = malloc(strlen(dir) + strlen(shareName) + 2);
		if(file != NULL)
			sprintf(file, "%s/%s", dir, shareName);
	}
	free(dir);
	free(shareName);
	return file;
}

JNIEXPORT jstring JNICALL Java_de_bramezo_util_rcp_FileSystem_getVersion(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, LIB_VERSION);
}

JNIEXPORT jobjectArray JNICALL Java_de_bramezo_util_rcp_FileSystem_getIDs(JNIEnv *env, jclass cls)
{
	FILE *mounts = setmntent("/proc/self/mounts", "r");
	struct mntent *entry;
	char **ids = NULL;
	int count = 0;
	int i;
	jobjectArray result;
	if(mounts != NULL)
	{
		while((entry = getmntent(mounts)) != NULL)
		{
			/* a folder mounted over several times is one file system for the caller */
			for(i = 0; i < count && strcmp(ids[i], entry->mnt_dir) != 0; i++)
				;
			if(i < count)
				continue;
			ids = realloc(ids, (count + 1) * sizeof(char *));
			ids[count++] = strdup(entry->mnt_dir);
		}
		endmntent(mounts);
	}
	result = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
	for(i = 0; i < count; i++)
	{
		if(result != NULL)
			(*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, ids[i]));
		free(ids[i]);
	}
	free(ids);
	return result;
}

/* statvfs(3) of the file system id; not 0 when it can't be read. */
static int statFileSystem(JNIEnv *env, jstring id, struct statvfs *buffer)
{
	char *path = id == NULL ? NULL : copyString(env, id);
	int result;
	if(path == NULL)
		return -1;
	result = statvfs(path, buffer);
	free(path);
	return result;
}

JNIEXPORT jlong JNICALL Java_de_bramezo_util_rcp_FileSystem_getSize(JNIEnv *env, jobject object, jstring id)
{
	struct statvfs buffer;
	if(statFileSystem(env, id, &buffer) != 0)
		return 0;
	return (jlong)buffer.f_blocks * (jlong)buffer.f_frsize;
}

JNIEXPORT jlong JNICALL Java_de_bramezo_util_rcp_FileSystem_getFreeSize(JNIEnv *env, jobject object, jstring id)
{
	struct statvfs buffer;
	if(statFileSystem(env, id, &buffer) != 0)
		return 0;
	return (jlong)buffer.f_bavail * (jlong)buffer.f_frsize;
}

JNIEXPORT void JNICALL Java_de_bramezo_util_rcp_FileSystem_createSymlink(JNIEnv *env, jclass cls, jstring path, jstring newPath)
{
	char *target = copyString(env, path);
	char *link = copyString(env, newPath);
	if(target != NULL && link != NULL && symlink(target, link) != 0)
		throwIOException(env, strerror(errno), link);
	free(target);
	free(link);
}

/* A share's file holds its fields in the order of ShareInfo's constructor after the name,
 * each ended by a NUL byte (modified UTF-8 has none of its own). */
JNIEXPORT void JNICALL Java_de_bramezo_util_rcp_FileSystem_createShare(JNIEnv *env, jclass cls, jstring name, jint type, jstring comment, jstring path, jstring password, jint permissions, jint maxUsers)
{
	char *file = getShareFile(env, name, 1);
	char *strings[3];
	char number[3][16];
	const char *fields[SHARE_FIELDS];
	int fd = -1;
	int i;
	if(file == NULL)
		return;
	strings[0] = copyString(env, comment);
	strings[1] = copyString(env, path);
	strings[2] = copyString(env, password);
	if(strings[0] == NULL || strings[1] == NULL || strings[2] == NULL)
		goto done;
	fd = open(file, O_WRONLY | O_CREAT | O_EXCL, 0600);
	if(fd < 0)
	{
		throwIOException(env, errno == EEXIST ? "Share exists" : strerror(errno), file);
		goto done;
	}
	sprintf(number[0], "%d", (int)type);
	sprintf(number[1], "%d", (int)permissions);
	sprintf(number[2], "%d", (int)maxUsers);
	fields[0] = number[0];
	fields[1] = strings[0];
	fields[2] = strings[1];
	fields[3] = strings[2];
	fields[4] = number[1];
	fields[5] = number[2];
	for(i = 0; i < SHARE_FIELDS; i++)
	{
		if(write(fd, fields[i], strlen(fields[i]) + 1) != (ssize_t)(strlen(fields[i]) + 1))
		{
			throwIOException(env, strerror(errno), file);
			close(fd);
			unlink(file);
			goto done;
		}
	}
	if(close(fd) != 0)
	{
		throwIOException(env, strerror(errno), file);
		unlink(file);
	}
done:
	for(i = 0; i < 3; i++)
		free(strings[i]);
	free(file);
}

JNIEXPORT jobject JNICALL Java_de_bramezo_util_rcp_FileSystem_getShareInfo(JNIEnv *env, jclass cls, jstring name)
{
	char *file = getShareFile(env, name, 0);
	char *content = NULL;
	const char *fields[SHARE_FIELDS];
	struct stat status;
	jobject result = NULL;
	jclass shareInfo;
	jmethodID constructor;
	char *p;
	int fd;
	int i;
	if(file == NULL)
		return NULL;
	fd = open(file, O_RDONLY);
	if(fd < 0)
	{
		throwIOException(env, errno == ENOENT ? "Share does not exist" : strerror(errno), file);
		free(file);
		return NULL;
	}
	if(fstat(fd, &status) == 0 && (content = malloc(status.st_size + 1)) != NULL
		&& read(fd, content, status.st_size) == status.st_size)
	{
		content[status.st_size] = '\0';
		for(i = 0, p = content; i < SHARE_FIELDS && p < content + status.st_size; i++, p += strlen(p) + 1)
			fields[i] = p;
		if(i < SHARE_FIELDS)
			throwIOException(env, "Broken share entry", file);
		else
		{
			shareInfo = (*env)->FindClass(env, "de/bramezo/util/rcp/ShareInfo");
			constructor = shareInfo == NULL ? NULL : (*env)->GetMethodID(env, shareInfo, "<init>", "(Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;II)V");
			if(constructor != NULL)
				result = (*env)->NewObject(env, shareInfo, constructor, name, (jint)atoi(fields[0]),
					(*env)->NewStringUTF(env, fields[1]), (*env)->NewStringUTF(env, fields[2]),
					(*env)->NewStringUTF(env, fields[3]), (jint)atoi(fields[4]), (jint)atoi(fields[5]));
		}
	}
	else
		throwIOException(env, strerror(errno), file);
	close(fd);
	free(content);
	free(file);
	return result;
}

JNIEXPORT void JNICALL Java_de_bramezo_util_rcp_FileSystem_deleteShare(JNIEnv *env, jclass cls, jstring name)
{
	char *file = getShareFile(env, name, 0);
	if(file == NULL)
		return;
	if(unlink(file) != 0)
		throwIOException(env, errno == ENOENT ? "Share does not exist" : strerror(errno), file);
	free(file);
}
