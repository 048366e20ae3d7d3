CREATE TABLE Export (id varchar(36) PRIMARY KEY);
