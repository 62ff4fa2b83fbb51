#!/usr/bin/env python3
"""Builds the placeholder font styles: the one bundled in src/main/assets/fonts and the ones that
the content server stand-in serves from www/Fonts. A font style is a folder of A.txt ... Z.txt and
bg.txt, each the Base64 text of a small PNG (one solid shape, a colour each), as the editors'
TextConverter decodes it, and a preview JPEG (made with ImageMagick's convert). Run it again only
to change the placeholders; its output is committed."""
import base64, colorsys, os, shutil, struct, subprocess, tempfile, zipfile, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(os.path.dirname(HERE))


def png(width, height, rgb, round_shape):
    """A PNG of one solid rectangle, or ellipse, filling the image; the rest transparent."""
    rows = b""
    for y in range(height):
        rows += b"\0"
        for x in range(width):
            dx, dy = (x + 0.5) / width - 0.5, (y + 0.5) / height - 0.5
            inside = not round_shape or dx * dx + dy * dy <= 0.25
            rows += bytes(rgb) + b"\xff" if inside else b"\0\0\0\0"
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


def colour(hue, light=0.5):
    return [round(c * 255) for c in colorsys.hls_to_rgb(hue, light, 0.9)]


def font(folder, hue_shift, round_shape, bg, effect=None):
    """Writes one font style into folder."""
    os.makedirs(folder, exist_ok=True)
    for i in range(26):
        image = png(30 + (i % 3) * 10, 60, colour((i / 26 + hue_shift) % 1), round_shape)
        with open(os.path.join(folder, chr(65 + i) + ".txt"), "w") as f:
            f.write(base64.b64encode(image).decode())
    with open(os.path.join(folder, "bg.txt"), "w") as f:
        f.write(base64.b64encode(png(120, 120, bg, False)).decode())
    if effect:
        with open(os.path.join(folder, effect + ".txt"), "w") as f:
            f.write(base64.b64encode(png(60, 60, colour(hue_shift, 0.7), True)).decode())


def preview(path, hue_shift):
    subprocess.run(["convert", "-size", "96x96", "xc:#%02x%02x%02x" % tuple(colour(hue_shift)), path], check=True)


# The bundled font, which the splash copies to external storage.
assets = os.path.join(ROOT, "src", "main", "assets", "fonts")
font(os.path.join(assets, "Classic_10"), 0.0, False, [250, 245, 230])
os.makedirs(os.path.join(assets, "prev"), exist_ok=True)
preview(os.path.join(assets, "prev", "Classic_10.jpg"), 0.0)

# The served fonts: Fonts/<name>/preview.jpg and Fonts/<name>/<name lower-cased, less its last 3
# characters>.zip, whose folder is the name less its last 3 characters.
for name, hue, round_shape, bg, effect in [("Neon_15", 0.5, True, [10, 10, 60], "overlay"),
                                            ("Block_20", 0.25, False, [240, 240, 240], None)]:
    out = os.path.join(HERE, "www", "Fonts", name)
    os.makedirs(out, exist_ok=True)
    preview(os.path.join(out, "preview.jpg"), hue)
    with tempfile.TemporaryDirectory() as tmp:
        folder = os.path.join(tmp, name[:-3])
        font(folder, hue, round_shape, bg, effect)
        shutil.copy(os.path.join(out, "preview.jpg"), folder)
        with zipfile.ZipFile(os.path.join(out, name[:-3].lower() + ".zip"), "w") as z:
            for f in sorted(os.listdir(folder)):
                with open(os.path.join(folder, f), "rb") as data:
                    z.writestr(zipfile.ZipInfo(name[:-3] + "/" + f, (2026, 1, 1, 0, 0, 0)), data.read())
