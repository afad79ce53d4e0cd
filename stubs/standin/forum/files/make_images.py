#!/usr/bin/env python3
# Makes the forum stand-in's image files (solid colours, tiny): the attachments and avatars that
# ForumFiles serves under each forum's address. Run from this folder: python3 make_images.py
import os, struct, zlib

def png(path, w, h, rgb):
    row = b'\x00' + bytes(rgb) * w
    raw = zlib.compress(row * h, 9)
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) \
        + chunk(b'IDAT', raw) + chunk(b'IEND', b'')
    write(path, data)

def gif(path, w, h, colours, delay_cs):
    """One frame a colour; 2-bit LZW with a clear code every two pixels, so codes stay 3 bits."""
    table = b''.join(bytes(c) for c in colours) + b'\x00\x00\x00' * (4 - len(colours))
    out = b'GIF89a' + struct.pack('<HHBBB', w, h, 0x81, 0, 0) + table
    out += b'\x21\xff\x0bNETSCAPE2.0\x03\x01\x00\x00\x00'  # loop for ever
    for index in range(len(colours)):
        out += b'\x21\xf9\x04\x00' + struct.pack('<H', delay_cs) + b'\x00\x00'
        out += b'\x2c' + struct.pack('<HHHHB', 0, 0, w, h, 0)
        codes = []
        for i in range(w * h):
            if i % 2 == 0:
                codes.append(4)  # clear
            codes.append(index)
        codes.append(5)  # end of information
        bits, nbits, data = 0, 0, bytearray()
        for code in codes:
            bits |= code << nbits
            nbits += 3
            while nbits >= 8:
                data.append(bits & 0xff)
                bits >>= 8
                nbits -= 8
        if nbits:
            data.append(bits & 0xff)
        out += b'\x02'
        for i in range(0, len(data), 255):
            part = bytes(data[i:i + 255])
            out += bytes([len(part)]) + part
        out += b'\x00'
    write(path, out + b'\x3b')

def write(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)

png('garden/attachments/red-tomatoes.png', 200, 150, (220, 30, 30))
png('garden/attachments/blue-pots.png', 200, 150, (30, 60, 220))
png('garden/avatars/1.png', 48, 48, (40, 160, 60))
png('garden/avatars/2.png', 48, 48, (200, 160, 20))
gif('garden/attachments/sprouting.gif', 8, 8, [(255, 0, 0), (0, 255, 0), (0, 0, 255)], 30)
