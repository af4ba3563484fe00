-- Schema of wsq.db, the quote database the app downloads as db/db.zip (see build_db.py).
-- Text is stored as the app reads it with DecryptionConfig.useDecryption false: plain.
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE STATUS_TYPE (
  CATEGORY_ID   INTEGER PRIMARY KEY,        -- category id, e.g. 975..1266
  TYPE_ID       INTEGER NOT NULL,           -- 1 Status Messages, 2 Quotes, 3 Love Quotes, 4 Love Messages
  CATEGORY_NAME TEXT    NOT NULL
);
CREATE INDEX IDX_STATUS_TYPE_TYPE ON STATUS_TYPE(TYPE_ID);

CREATE TABLE STATUS_DETAILS (
  ID          INTEGER PRIMARY KEY,          -- quote id (REPLACE on insert needs the key)
  CATEGORY_ID INTEGER NOT NULL,             -- STATUS_TYPE.CATEGORY_ID
  DESCRIPTION TEXT    NOT NULL,             -- "quote<br /><br />- Author", or the bare quote
  READ        INTEGER NOT NULL DEFAULT 0,   -- 0/1
  FAVOURITE   INTEGER NOT NULL DEFAULT 0,   -- 0/1
  LANG        TEXT    NOT NULL DEFAULT ''
);
CREATE INDEX IDX_STATUS_DETAILS_CAT ON STATUS_DETAILS(CATEGORY_ID);
