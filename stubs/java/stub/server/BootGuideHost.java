/*
 * Stand-in for the boot-guide server (BOOT_GUIDE, BOOT_GUIDE2): answers auth/bootGuide with the
 * address of every host key and the configuration values of bootguide/keys.txt, where {base}
 * becomes the address this server was reached at.
 */
package stub.server;

import java.io.IOException;

final class BootGuideHost implements StubServer.Host {
    @Override
    public StubServer.Answer answer(StubServer.Req req) throws IOException {
        if (!req.path.equals("/auth/bootGuide")) {
            return null;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<addresses>\n");
        for (String line : Data.text("bootguide/keys.txt").split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int space = line.indexOf(' ');
            String key = space < 0 ? line : line.substring(0, space);
            String value = space < 0 ? "" : line.substring(space + 1).trim();
            xml.append("  <address name=\"").append(escape(key)).append("\" url=\"").append(escape(value)).append("\"/>\n");
        }
        return new StubServer.Answer(200, "text/xml; charset=utf-8", xml.append("</addresses>\n").toString());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
