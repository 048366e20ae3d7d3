CREATE TABLE TESTTABLE (id int, \
 text varchar(20));
INSERT INTO TESTTABLE VALUES (1, 'eins');
