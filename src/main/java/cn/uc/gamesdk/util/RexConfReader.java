/*
 * Finds the initial resource project name and builds asset paths under ucgamesdk/ui. The config
 * file is chosen by the stored orientation and can be swapped for a variant named by a stored
 * option. setOrientation must run before readInitRexProjName, because the file choice reads the
 * orientation it stores.
 */
package cn.uc.gamesdk.util;

import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.log.SdkLogger;
import cn.uc.gamesdk.preference.PreferenceStore;
import cn.uc.gamesdk.util2.IoUtils;
import cn.uc.gamesdk.util2.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RexConfReader {
    private static final String TAG = "UIRexConf";

    private static final String PROJECT_TAG = "project";
    private static final String LANDSCAPE_CONFIG_PATH = "ucgamesdk/config/init_rexproj_landscape.xml";
    private static final String PORTRAIT_CONFIG_PATH = "ucgamesdk/config/init_rexproj.xml";

    /**
     * Pulls parser events until the first <project> start tag and returns that tag's first
     * attribute value, whatever its name. It returns null when no such tag exists or when parsing
     * or reading fails.
     */
    public static String readInitRexProjName() {
        String rexName = null;
        InputStream stream = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setValidating(false);
            XmlPullParser parser = factory.newPullParser();
            stream = AppUtils.openAsset(resolveInitRexProjXmlPath());
            // A null encoding lets the parser detect the charset itself.
            parser.setInput(stream, null);
            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if (PROJECT_TAG.equals(parser.getName())) {
                            rexName = parser.getAttributeValue(0);
                            return rexName;
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            SdkLogger.log(TAG, "getAssetsRexProj", "INNER", "读取init_rexproj.xml文件错误", e,
                    2, AppLogTags.LOG_TAG);
        } catch (IOException e) {
            SdkLogger.log(TAG, "getAssetsRexProj", "INNER", "读取init_rexproj.xml文件错误", e,
                    2, AppLogTags.LOG_TAG);
        } finally {
            IoUtils.closeQuietly(stream);
        }
        return null;
    }

    /**
     * Example: "abc" gives "ucgamesdk/ui/abc" with a "/" separator; there is no trailing
     * separator.
     */
    public static String getUiPath(String rexName) {
        StringBuilder builder = new StringBuilder();
        builder.append("ucgamesdk").append(File.separator);
        builder.append("ui").append(File.separator);
        builder.append(rexName);

        return builder.toString();
    }

    private static String getInitRexProjFileName() {
        // Depends on the "L" or "P" flag written by setOrientation.
        return AppUtils.isLandscape() ? LANDSCAPE_CONFIG_PATH : PORTRAIT_CONFIG_PATH;
    }

    public static void setOrientation() {
        // Ordinals are compared, so any orientation other than LANDSCAPE is stored as "P".
        String orient = UCOrientation.LANDSCAPE.ordinal() == ActivityHolder.orientation.ordinal() ?
                "L" : "P";
        PreferenceStore.setOrient(orient);
    }

    private static String resolveInitRexProjXmlPath() {
        String path = getInitRexProjFileName();
        String config = PreferenceStore.getRexConfigOption();
        // A non-blank option appends a suffix, e.g. option "x" gives
        // "ucgamesdk/config/init_rexproj.xml.x". The suffixed path is kept only if that asset
        // opens; otherwise the base path is used.
        if (!StringUtil.isBlank(config)) {
            String pathWithOption = path + "." + config;
            InputStream is = null;
            try {
                is = AppUtils.openAsset(pathWithOption);
                path = pathWithOption;
            } catch (IOException ex) {
                SdkLogger.log(TAG, "getInitRexProjXmlPath",
                        "读取资源配置文件失败，asset path=" + pathWithOption);
            } finally {
                // The stream was opened only to test that the asset exists, so it is closed right
                // away.
                IoUtils.closeQuietly(is);
            }
        }
        SdkLogger.log(TAG, "getInitRexProjXmlPath",
                "读取资源配置文件路径，asset path=" + path);
        return path;
    }
}
