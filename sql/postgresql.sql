-- Schema of the two databases on PostgreSQL, with the reference rows the code needs: one
-- database elips, the company tables in the schema company and the others in elips_prod (the
-- connection's search path). Load with: psql -h 127.0.0.1 -U postgres -f sql/postgresql.sql postgres
-- (it drops and creates the database elips).

DROP DATABASE IF EXISTS elips WITH (FORCE);
CREATE DATABASE elips;
-- the code escapes quotes in strings with a backslash
ALTER DATABASE elips SET standard_conforming_strings = off;
ALTER DATABASE elips SET escape_string_warning = off;
ALTER DATABASE elips SET search_path = elips_prod, company;
\connect elips

CREATE SCHEMA company;
SET search_path = company;

CREATE TABLE departments (
  id SERIAL PRIMARY KEY,
  shortLabel VARCHAR(50) NOT NULL,
  longLabel VARCHAR(255)
);

CREATE TABLE teams (
  id INT PRIMARY KEY,
  label VARCHAR(255)
);

CREATE TABLE users (
  trigram VARCHAR(10) PRIMARY KEY,
  login VARCHAR(50) NOT NULL UNIQUE,
  password VARCHAR(50),
  name VARCHAR(100),
  firstName VARCHAR(100),
  email VARCHAR(255),
  departmentId INT,
  teamId INT,
  mailing CHAR(1) DEFAULT 'Y',
  present CHAR(1) DEFAULT 'Y'
);

CREATE TABLE company_admin (
  trigram VARCHAR(10) PRIMARY KEY
);

CREATE SCHEMA elips_prod;
SET search_path = elips_prod;

CREATE TABLE sessions (
  id VARCHAR(100) PRIMARY KEY,
  creationDate DATE,
  openTime VARCHAR(8),
  closeTime VARCHAR(8),
  trigram VARCHAR(10),
  IPAddress VARCHAR(50)
);

CREATE TABLE profiles (
  id INT PRIMARY KEY,
  label VARCHAR(100)
);

CREATE TABLE projects (
  id SERIAL PRIMARY KEY,
  label VARCHAR(255),
  fakeUsers CHAR(1) DEFAULT 'N',
  plumLink VARCHAR(255)
);

CREATE TABLE domain (
  id SERIAL PRIMARY KEY,
  projectId INT,
  label VARCHAR(255)
);

CREATE TABLE sub_systems (
  id SERIAL PRIMARY KEY,
  domainId INT,
  label VARCHAR(255)
);

CREATE TABLE user_domain (
  trigram VARCHAR(10),
  domainId INT,
  notification CHAR(1) DEFAULT 'Y',
  PRIMARY KEY (trigram, domainId)
);

CREATE TABLE user_profile (
  userTrigram VARCHAR(10),
  projectId INT,
  profileId INT,
  PRIMARY KEY (userTrigram, projectId)
);

CREATE TABLE nature (
  id SERIAL PRIMARY KEY,
  projectId INT,
  label VARCHAR(255),
  shortLabel VARCHAR(50),
  tableOrder INT
);

CREATE TABLE sub_types (
  id SERIAL PRIMARY KEY,
  projectId INT,
  label VARCHAR(255),
  tableOrder INT
);

CREATE TABLE parameter_value (
  id INT PRIMARY KEY,
  paramId INT,
  tableOrder INT,
  value VARCHAR(255),
  shortValue VARCHAR(50)
);

CREATE TABLE parameter_right (
  id INT,
  rightType VARCHAR(50),
  appliedTo VARCHAR(255)
);

CREATE TABLE description_field (
  project INT PRIMARY KEY,
  field TEXT
);

CREATE TABLE domain_label (
  project INT PRIMARY KEY,
  label VARCHAR(100),
  label_ALE VARCHAR(100),
  label_DE VARCHAR(100),
  label_LE VARCHAR(100),
  label_DELE VARCHAR(100),
  label_UN VARCHAR(100)
);

CREATE TABLE application_admin (
  trigram VARCHAR(10) PRIMARY KEY
);

CREATE TABLE project_admin (
  projectId INT,
  trigram VARCHAR(10),
  PRIMARY KEY (projectId, trigram)
);

CREATE TABLE issue (
  id SERIAL PRIMARY KEY,
  priority INT,
  sender VARCHAR(10),
  emissionDate DATE,
  modifiedOn DATE,
  domain INT,
  subSystem INT,
  label VARCHAR(255),
  patch INT,
  status INT,
  standByState INT,
  filledBy VARCHAR(10),
  filledDate DATE,
  reproductibility INT,
  subType INT,
  nature INT,
  type INT,
  severity INT,
  projectId INT,
  versionPf VARCHAR(100),
  versionApp VARCHAR(100),
  assignedTo VARCHAR(10),
  description TEXT,
  reproduction TEXT,
  extraInfo TEXT,
  processedAction TEXT,
  attachedFile1 VARCHAR(255),
  attachedFile2 VARCHAR(255),
  attachedFile3 VARCHAR(255),
  attachedFile4 VARCHAR(255),
  attachedFile5 VARCHAR(255),
  history TEXT,
  verboseHistory TEXT,
  actors TEXT,
  plannedVersion VARCHAR(100),
  domainChangeRemark TEXT,
  deliveryRemark TEXT,
  storingRemark TEXT,
  environment INT,
  effectiveTime VARCHAR(50),
  estimatedTime VARCHAR(50),
  senderProfile INT,
  senderDepartment VARCHAR(50),
  origin INT,
  assignmentHistory TEXT,
  refusedRemark TEXT,
  wishedDate DATE,
  plannedBeginDate DATE,
  realBeginDate DATE,
  plannedEndDate DATE,
  realEndDate DATE,
  deliveryDate DATE,
  storingDate DATE,
  dialog TEXT,
  msgAuthor VARCHAR(10),
  republicationRemark TEXT,
  senderTeamId INT,
  standByQualifier VARCHAR(255),
  modifier VARCHAR(10),
  plumLink VARCHAR(255),
  template VARCHAR(255),
  modint INT
);

CREATE TABLE issueDetail (
  id SERIAL PRIMARY KEY,
  issueId INT,
  trigram VARCHAR(10),
  description TEXT
);

CREATE TABLE issueTime (
  id SERIAL PRIMARY KEY,
  issueDetailId INT,
  beginDate TIMESTAMP,
  endDate TIMESTAMP
);

CREATE TABLE links (
  id1 INT,
  id2 INT
);

CREATE TABLE filter (
  id SERIAL PRIMARY KEY,
  name VARCHAR(100),
  filterUser VARCHAR(10),
  projectId INT,
  status_list VARCHAR(1000),
  domains VARCHAR(1000),
  natures VARCHAR(1000),
  types VARCHAR(1000),
  severities VARCHAR(1000),
  subTypes VARCHAR(1000),
  beforeDate DATE,
  dateType INT,
  visibility INT,
  rowCnt INT,
  origin INT,
  likeFieldNum INT,
  patchField VARCHAR(10),
  likeFieldTxt VARCHAR(255),
  sender VARCHAR(50),
  assignedTo VARCHAR(50),
  numbers VARCHAR(255),
  destination INT
);

-- reference rows
INSERT INTO profiles (id, label) VALUES (1, 'Developer'), (2, 'Responsible'), (3, 'Client'), (4, 'Supervisor');

INSERT INTO parameter_value (id, paramId, tableOrder, value, shortValue) VALUES
 (400, 4, 1, 'To be processed', 'TBP'), (401, 4, 2, 'On stand-by', 'SBY'), (403, 4, 3, 'In progress', 'CUR'),
 (404, 4, 4, 'Resolved', 'RES'), (405, 4, 5, 'Archived', 'ARC'), (406, 4, 0, 'In construction', 'CON'),
 (407, 4, 6, 'Delivered', 'DEL'), (408, 4, 7, 'Done', 'DON'), (409, 4, 8, 'Refused', 'REF'),
 (500, 5, 1, 'Always', 'ALW'), (501, 5, 2, 'Sometimes', 'SOM'), (502, 5, 3, 'Random', 'RAN'),
 (503, 5, 4, 'Undetermined', 'UND'), (504, 5, 5, 'Not reproducible', 'NRE'), (505, 5, 6, 'Not applicable', 'N/A'),
 (600, 6, 1, 'Bug', 'BUG'), (601, 6, 2, 'Improvement', 'IMP'), (602, 6, 3, 'Task', 'TSK'),
 (603, 6, 4, 'Work', 'WRK'), (604, 6, 5, 'Support', 'SUP'),
 (700, 7, 2, 'Minor', 'MIN'), (701, 7, 3, 'Major', 'MAJ'), (702, 7, 1, 'Trivial', 'TRI'),
 (703, 7, 4, 'Blocking', 'BLO'), (704, 7, 5, 'Critical', 'CRI'),
 (2500, 25, 1, 'Development', 'DEV'), (2501, 25, 2, 'Test', 'TST'), (2502, 25, 3, 'Production', 'PRD'),
 (3900, 39, 1, 'No patch', '-'), (3901, 39, 2, 'To be patched', 'A'), (3902, 39, 3, 'Patched', 'P');

INSERT INTO nature (projectId, label, shortLabel, tableOrder) VALUES
 (-1, 'Software', 'SW', 1), (-1, 'Documentation', 'DOC', 2), (-1, 'Hardware', 'HW', 3);

INSERT INTO sub_types (projectId, label, tableOrder) VALUES
 (-1, 'Analysis', 1), (-1, 'Development', 2), (-1, 'Test', 3);

INSERT INTO description_field (project, field) VALUES (-1, '');

INSERT INTO domain_label (project, label, label_ALE, label_DE, label_LE, label_DELE, label_UN) VALUES
 (-1, 'Domain', 'to the domain ', 'of domain', 'the domain', 'of the domain', 'a domain');

-- the title is mandatory for every profile
INSERT INTO parameter_right (id, rightType, appliedTo) VALUES
 (1, 'columnObligatoryParProfil', '#3#'), (2, 'columnObligatoryParProfil', '#3#'),
 (3, 'columnObligatoryParProfil', '#3#'), (4, 'columnObligatoryParProfil', '#3#');
