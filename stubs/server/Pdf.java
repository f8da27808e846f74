// Stand-in for the company's server (not available here): the PDFs it prints (invoices, estimates, certificates)
// are written here from the stored record itself: a title and one "field: value" line per field, in Helvetica,
// A4 pages of 48 lines, as a minimal valid PDF 1.4 (catalog, pages, one font, page + content stream objects and a
// cross-reference table with the real byte offsets).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Pdf {

    private static final int LINES_PER_PAGE = 48;

    private Pdf() {
    }

    /** A PDF listing the record's fields under the title. */
    static byte[] ofRecord(String title, JsonObject record) {
        List<String> lines = new ArrayList<>();
        flatten("", record, lines);
        return write(title, lines);
    }

    private static void flatten(String prefix, JsonElement e, List<String> out) {
        if (e == null || e.isJsonNull()) return;
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                if (f.getKey().startsWith("_")) continue;
                flatten(prefix.isEmpty() ? f.getKey() : prefix + "." + f.getKey(), f.getValue(), out);
            }
        } else if (e.isJsonArray()) {
            int i = 0;
            for (JsonElement x : e.getAsJsonArray()) flatten(prefix + "[" + (i++) + "]", x, out);
        } else {
            String v = Json.text(e);
            if (v.length() > 200) v = v.substring(0, 200) + "...";
            out.add(prefix + ": " + v);
        }
    }

    static byte[] write(String title, List<String> lines) {
        List<List<String>> pages = new ArrayList<>();
        for (int i = 0; i < Math.max(1, lines.size()); i += LINES_PER_PAGE) {
            pages.add(lines.subList(Math.min(i, lines.size()), Math.min(lines.size(), i + LINES_PER_PAGE)));
        }
        int n = pages.size();
        // objects: 1 catalog, 2 pages, 3 font, then per page: page object, content stream
        List<byte[]> objects = new ArrayList<>();
        objects.add(latin1("<< /Type /Catalog /Pages 2 0 R >>"));
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < n; p++) kids.append(4 + 2 * p).append(" 0 R ");
        objects.add(latin1("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + n + " >>"));
        objects.add(latin1("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"));
        for (int p = 0; p < n; p++) {
            StringBuilder text = new StringBuilder("BT\n/F1 16 Tf\n50 800 Td\n18 TL\n(").append(escape(title))
                    .append(p > 0 ? " (" + (p + 1) + ")" : "").append(") Tj\n/F1 10 Tf\n14 TL\nT*\n");
            for (String line : pages.get(p)) text.append('(').append(escape(line)).append(") '\n");
            text.append("ET\n");
            byte[] stream = latin1(text.toString());
            objects.add(latin1("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * p) + " 0 R >>"));
            ByteArrayOutputStream s = new ByteArrayOutputStream();
            s.writeBytes(latin1("<< /Length " + stream.length + " >>\nstream\n"));
            s.writeBytes(stream);
            s.writeBytes(latin1("endstream"));
            objects.add(s.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(latin1("%PDF-1.4\n"));
        out.writeBytes(new byte[]{'%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n'});
        long[] offsets = new long[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = out.size();
            out.writeBytes(latin1((i + 1) + " 0 obj\n"));
            out.writeBytes(objects.get(i));
            out.writeBytes(latin1("\nendobj\n"));
        }
        long xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (long off : offsets) x.append(String.format("%010d 00000 n \n", off));
        x.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.writeBytes(latin1(x.toString()));
        return out.toByteArray();
    }

    private static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (ch == '(' || ch == ')' || ch == '\\') b.append('\\').append(ch);
            else if (ch == '\n' || ch == '\r' || ch == '\t') b.append(' ');
            else if (ch < 32 || ch > 255) b.append('?');
            else b.append(ch);
        }
        return b.toString();
    }

    private static byte[] latin1(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
