CREATE TABLE Replicateable (id varchar(36) PRIMARY KEY, type varchar(200), primaryKey varchar(200), replicationVersion bigint, serverVersion bigint, localVersion bigint);
CREATE INDEX Replicateable_type_primaryKey ON Replicateable (type, primaryKey);
