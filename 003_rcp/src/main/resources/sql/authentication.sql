CREATE TABLE AuthenticationContext (id varchar(36) PRIMARY KEY);
CREATE TABLE Role (id varchar(36) PRIMARY KEY, deleted boolean, modificationTime timestamp, name varchar(100), context_id varchar(36));
CREATE TABLE User (id varchar(36) PRIMARY KEY, deleted boolean, modificationTime timestamp, username varchar(100), password varchar(32), context_id varchar(36));
CREATE TABLE User_roles (User_id varchar(36), roles_id varchar(36));
CREATE TABLE Permission (id varchar(36) PRIMARY KEY, deleted boolean, modificationTime timestamp, context_id varchar(36), type varchar(100));
CREATE TABLE Permission_allowedRoles (Permission_id varchar(36), allowedRoles_id varchar(36));
