CREATE TABLE IF NOT EXISTS itype_business (itype INTEGER PRIMARY KEY, business_type INTEGER)
