/*
 * Reads the released entry.xml into two lookups and a memory limit: dispatcher name to jar file
 * and entry class, and command to dispatcher name. parse streams the file with an XmlPullParser,
 * acts on start tags only and ignores unknown tags. Results accumulate, so a second parse adds to
 * or overwrites the first. The getters hand out the live HashMaps.
 */
package cn.uc.gamesdk.loader;

import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.util2.IoUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 已释放的entry.xml配置<br/>
 * &lt;entry maxMemoryMb="2"&gt;<br/>
 * &lt;jar name="分派器名" jarName="jar文件名" className="入口类"/&gt;<br/>
 * &lt;command name="命令" dispatcher="分派器名"/&gt;<br/>
 * &lt;/entry&gt;
 */
public class EntryConfig {
    private static final String ENTRY_TAG = "entry";
    private static final String JAR_TAG = "jar";
    private static final String COMMAND_TAG = "command";

    public static class JarInfo {
        public String jarName;
        public String className;
    }

    private HashMap<Commands, String> commandNameMap = new HashMap<Commands, String>();
    private HashMap<String, JarInfo> jarInfoMap = new HashMap<String, JarInfo>();
    /**
     * Stays 2 unless the entry tag carries maxMemoryMb.
     */
    private int maxMemoryMb = 2;

    public void parse(String path) throws IOException, XmlPullParserException {
        InputStream stream = null;
        try {
            stream = new FileInputStream(path);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // A null encoding lets the parser detect the encoding from the document itself.
            parser.setInput(stream, null);
            for (int eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType != XmlPullParser.START_TAG) {
                    continue;
                }
                if (ENTRY_TAG.equals(parser.getName())) {
                    String max = parser.getAttributeValue(null, "maxMemoryMb");
                    if (max != null) {
                        // A non-numeric value throws NumberFormatException out of parse.
                        maxMemoryMb = Integer.parseInt(max);
                    }
                } else if (JAR_TAG.equals(parser.getName())) {
                    JarInfo info = new JarInfo();
                    info.jarName = parser.getAttributeValue(null, "jarName");
                    info.className = parser.getAttributeValue(null, "className");
                    // Keyed by the name attribute, so a repeated name keeps the last jar tag's
                    // values.
                    jarInfoMap.put(parser.getAttributeValue(null, "name"), info);
                } else if (COMMAND_TAG.equals(parser.getName())) {
                    // valueOf needs an exact enum name. For example, name="Login" maps
                    // Commands.Login to its dispatcher, while an unknown or missing name throws
                    // and ends the parse.
                    commandNameMap.put(Commands.valueOf(parser.getAttributeValue(null, "name")),
                            parser.getAttributeValue(null, "dispatcher"));
                }
            }
        } finally {
            // Runs even when parsing throws, so the file handle is always released.
            IoUtils.closeQuietly(stream);
        }
    }

    public HashMap<Commands, String> getCommandNameMap() {
        return commandNameMap;
    }

    public HashMap<String, JarInfo> getJarInfoMap() {
        return jarInfoMap;
    }

    public int getMaxMemoryMb() {
        return maxMemoryMb;
    }
}
