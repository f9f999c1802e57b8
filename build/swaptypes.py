# Swaps the app package's resource types 0x01 and 0x02 in an aapt-built .ap_ (resources.arsc and the
# compiled XML files) and in the generated R.java files. Debian's aapt always gives attr the type 0x01,
# while the code's numeric ids (0x7f01001c, 0x7f01001d) are anims: res/values/public.xml pins them at
# 0x7f02 and this step moves them to 0x7f01.
import re
import struct
import sys
import zipfile
import os


def swap(v):
    if v >> 24 == 0x7f and (v >> 16) & 0xff in (1, 2):
        return v ^ 0x00030000
    return v


def swap_at(b, off):
    struct.pack_into('<I', b, off, swap(struct.unpack_from('<I', b, off)[0]))


def swap_value(b, off):  # Res_value: size u16, res0 u8, dataType u8, data u32
    if b[off + 3] in (0x01, 0x02, 0x07, 0x08):
        swap_at(b, off + 4)


def do_xml(b):
    _, hsize, total = struct.unpack_from('<HHI', b, 0)
    off = hsize
    while off < total:
        ctype, chsize, csize = struct.unpack_from('<HHI', b, off)
        if ctype == 0x0180:  # resource map
            for p in range(off + chsize, off + csize, 4):
                swap_at(b, p)
        elif ctype == 0x0102:  # start element
            ext = off + chsize
            astart, asize, acount = struct.unpack_from('<HHH', b, ext + 8)
            for i in range(acount):
                swap_value(b, ext + astart + i * asize + 12)
        off += csize


def do_arsc(b):
    _, hsize, total = struct.unpack_from('<HHI', b, 0)
    off = hsize
    while off < total:
        ctype, chsize, csize = struct.unpack_from('<HHI', b, off)
        if ctype == 0x0200 and struct.unpack_from('<I', b, off + 8)[0] == 0x7f:
            do_package(b, off, chsize, csize)
        off += csize


def do_package(b, pstart, phsize, psize):
    ts = pstart + struct.unpack_from('<I', b, pstart + 268)[0]
    # type string pool: swap the first two string offsets, so that type names follow their ids
    tsh = struct.unpack_from('<H', b, ts + 2)[0]
    o0, o1 = struct.unpack_from('<II', b, ts + tsh)
    struct.pack_into('<II', b, ts + tsh, o1, o0)
    off = pstart + phsize
    while off < pstart + psize:
        ctype, chsize, csize = struct.unpack_from('<HHI', b, off)
        if ctype in (0x0201, 0x0202) and b[off + 8] in (1, 2):
            b[off + 8] ^= 3
        if ctype == 0x0201:
            count, estart = struct.unpack_from('<II', b, off + 12)
            for i in range(count):
                eo = struct.unpack_from('<I', b, off + chsize + 4 * i)[0]
                if eo == 0xffffffff:
                    continue
                e = off + estart + eo
                esize, eflags = struct.unpack_from('<HH', b, e)
                if eflags & 1:
                    swap_at(b, e + 8)
                    n = struct.unpack_from('<I', b, e + 12)[0]
                    for m in range(n):
                        swap_at(b, e + esize + 12 * m)
                        swap_value(b, e + esize + 12 * m + 4)
                else:
                    swap_value(b, e + esize)
        off += csize


def main(ap, rdir):
    with zipfile.ZipFile(ap) as z:
        items = [(i, z.read(i.filename)) for i in z.infolist()]
    with zipfile.ZipFile(ap + '.tmp', 'w') as z:
        for info, data in items:
            b = bytearray(data)
            if info.filename == 'resources.arsc':
                do_arsc(b)
            elif info.filename.endswith('.xml') and b[:2] == b'\x03\x00':
                do_xml(b)
            z.writestr(info, bytes(b))
    os.replace(ap + '.tmp', ap)
    pat = re.compile(r'0x7f0([12])([0-9a-f]{4})')
    for root, _, files in os.walk(rdir):
        for f in files:
            p = os.path.join(root, f)
            s = open(p, encoding='utf-8').read()
            s = pat.sub(lambda m: '0x7f0%d%s' % (3 - int(m.group(1)), m.group(2)), s)
            open(p, 'w', encoding='utf-8').write(s)


main(sys.argv[1], sys.argv[2])
