CREATE TABLE IF NOT EXISTS tig_workgroup_queue (
	jid VARCHAR PRIMARY KEY,
	description VARCHAR,
	muc_domain VARCHAR,
	creation_date DATE,
	creator_jid VARCHAR,
	agents VARCHAR
);
