#!/usr/bin/env python3
"""Builds db.zip (one entry, wsq.db) from schema.sql and data.sql in this folder.

The Storage stand-in serves it as db/db.zip; WallpaperUtils.unzipDatabase writes the entry to
<dataDir>/databases/wsq.db. Run: python3 stubs/firebase-data/db/build_db.py
"""
import os
import sqlite3
import tempfile
import zipfile

HERE = os.path.dirname(os.path.abspath(__file__))


def main():
    with tempfile.TemporaryDirectory() as tmp:
        db_path = os.path.join(tmp, "wsq.db")
        con = sqlite3.connect(db_path)
        for name in ("schema.sql", "data.sql"):
            with open(os.path.join(HERE, name), encoding="utf-8") as f:
                con.executescript(f.read())
        con.commit()
        con.execute("VACUUM")
        con.close()
        out = os.path.join(HERE, "db.zip")
        info = zipfile.ZipInfo("wsq.db", date_time=(2020, 1, 1, 0, 0, 0))
        info.compress_type = zipfile.ZIP_DEFLATED
        info.external_attr = 0o644 << 16
        with open(db_path, "rb") as f, zipfile.ZipFile(out, "w") as z:
            z.writestr(info, f.read())
        print("wrote %s (%d bytes)" % (out, os.path.getsize(out)))


if __name__ == "__main__":
    main()
