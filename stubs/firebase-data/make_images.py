#!/usr/bin/env python3
"""Writes the solid-colour placeholder PNGs the stand-in data names (no drawing, no fetching).

Run: python3 stubs/firebase-data/make_images.py
"""
import os
import struct
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))

# path under the data folder -> (width, height, RGB colour)
IMAGES = {
    "images/app_icon_1.png": (96, 96, (0xE5, 0x39, 0x35)),
    "images/app_icon_2.png": (96, 96, (0x1E, 0x88, 0xE5)),
    "images/app_icon_3.png": (96, 96, (0x43, 0xA0, 0x47)),
    "images/exit_banner.png": (320, 180, (0x5E, 0x35, 0xB1)),
    "images/new_app_banner.png": (320, 180, (0xFB, 0x8C, 0x00)),
    "images/video_banner.png": (320, 180, (0x00, 0x89, 0x7B)),
    "picquotes/1.png": (200, 300, (0x8E, 0x24, 0xAA)),
    "picquotes/2.png": (200, 300, (0x39, 0x49, 0xAB)),
    "picquotes/3.png": (200, 300, (0x00, 0x83, 0x8F)),
    "picquotes/4.png": (200, 300, (0x7C, 0xB3, 0x42)),
    "picquotes/5.png": (200, 300, (0xF4, 0x51, 0x1E)),
    "picquotes/6.png": (200, 300, (0x6D, 0x4C, 0x41)),
    "articles/1.png": (320, 180, (0x54, 0x6E, 0x7A)),
    "articles/2.png": (320, 180, (0xC0, 0xCA, 0x33)),
    "articles/3.png": (320, 180, (0xD8, 0x1B, 0x60)),
    "articles/4.png": (320, 180, (0x03, 0x9B, 0xE5)),
    "articles/5.png": (320, 180, (0xFF, 0xB3, 0x00)),
}


def png(width, height, rgb):
    row = b"\x00" + bytes(rgb) * width
    raw = zlib.compress(row * height, 9)

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", raw) + chunk(b"IEND", b""))


def main():
    for path, (w, h, rgb) in IMAGES.items():
        full = os.path.join(HERE, path)
        os.makedirs(os.path.dirname(full), exist_ok=True)
        with open(full, "wb") as f:
            f.write(png(w, h, rgb))


if __name__ == "__main__":
    main()
