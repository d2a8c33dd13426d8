/*
 * Loads command dispatchers from jar files that ship as app assets. It copies entry.xml and the
 * jars it lists into a local jar directory, parses entry.xml, then loads each jar with a
 * DexClassLoader and gets an IDispatcher from the entry class's static getInstance(). create()
 * drives the whole path: init, setJarPath, prepareResources (which either re-copies everything or
 * reuses what is already on disk), class loading, command mapping, and registration. The paths
 * must be set in order, jarPath before entryXmlPath, and parseEntryXml must run before releaseJars
 * because it fills jarInfoMap and maxMemoryMb. Any caught failure marks the loader uninitialized,
 * clears the copied files and retries create() up to RETRY_LIMIT times.
 */
package cn.uc.gamesdk.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.StatFs;

import cn.uc.gamesdk.SdkRegistry;
import cn.uc.gamesdk.log.SdkLogger;
import cn.uc.gamesdk.preference.PreferenceStore;
import cn.uc.gamesdk.util.ActivityHolder;
import cn.uc.gamesdk.util.AppLogTags;
import cn.uc.gamesdk.util.RexConfReader;
import cn.uc.gamesdk.util2.IoUtils;
import cn.uc.gamesdk.util2.StringUtil;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.IDispatcher;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * jar包动态加载服务<br/>
 * 释放H5 资源中的dex文件，动态加载、初始化<br/>
 * 加载完成后返回命令名称与对应IDispatcher实例的哈西表<br/>
 */
public class DexLoader {
    private final static String TAG = "DexLoader";

    /**
     * Singleton, built lazily by getInstance() under the class lock.
     */
    private static DexLoader instance = null;

    /**
     * Path segments. ROOT_DIR and UI_DIR appear only in the files-dir jar path; JARS_DIR appears
     * in the cache, files and asset paths.
     */
    private final static String ROOT_DIR = "ucgamesdk";
    private final static String UI_DIR = "ui";
    private final static String JARS_DIR = "jars";
    private final static String ODEX_DIR = "odex";

    private final static String ENTRY_XML = "entry.xml";

    private Context context = null;

    /**
     * Maps a command to a dispatcher name from entry.xml; the name must also be a key of
     * jarInfoMap, or create() fails.
     */
    private HashMap<Commands, String> commandNameMap = null;

    /**
     * Maps a dispatcher name to its jar file name and entry class name, as parsed from entry.xml.
     */
    private HashMap<String, EntryConfig.JarInfo> jarInfoMap = null;

    /**
     * Filled while jars are loaded in create(); lookups by name read from this map.
     */
    private HashMap<String, IDispatcher> dispatcherByName = null;
    /**
     * The map create() returns; the same object is passed to every dispatcher's register().
     */
    private HashMap<Commands, IDispatcher> dispatcherByCommand = null;

    /**
     * Optimized-dex output directory, cache/jars/odex, set once in init().
     */
    private String odexPath;
    private String jarPath;
    /**
     * Asset directory holding entry.xml and the jars, e.g. "ucgamesdk/ui/abc/jars/" for project
     * "abc".
     */
    private String assetJarPrefix;
    private String entryXmlPath;

    /**
     * Retries used so far; only init() resets it to 0.
     */
    private int reCreateCount = 0;
    // 最大重试次数，默认一次
    private final static int RETRY_LIMIT = 1;
    /**
     * Free megabytes required before jars are copied; stays 2 until entry.xml sets it.
     */
    private int maxMemoryMb = 2;

    /**
     * Set true only at the end of a successful create(); both getters return null while it is
     * false.
     */
    private boolean initialized = false;

    private DexLoader() {
        // If no activity context exists yet, init() fails and leaves context null, so create()
        // calls init() again later.
        init();
    }

    public static synchronized DexLoader getInstance() {
        if (instance == null) {
            instance = new DexLoader();
        }

        return instance;
    }

    /**
     * Returns false without touching any field when ActivityHolder.context is null.
     */
    public boolean init() {
        if (ActivityHolder.context == null) {
            return false;
        }

        context = ActivityHolder.context.getApplicationContext();

        // The odex directory sits under the cache dir, so it is separate from both possible jar
        // locations.
        odexPath = context.getCacheDir() + File.separator
                + JARS_DIR
                + File.separator + ODEX_DIR;
        File odexDir = new File(odexPath);
        if (!odexDir.exists()) {
            odexDir.mkdirs();
        }

        // The orientation must be stored first, because readInitRexProjName picks the landscape or
        // portrait config file from it.
        RexConfReader.setOrientation();

        String rexProjName = RexConfReader.readInitRexProjName();
        // Builds the asset prefix from the project name, e.g. "abc" gives "ucgamesdk/ui/abc" +
        // "/jars/".
        assetJarPrefix = RexConfReader.getUiPath(rexProjName)
                + File.separator + JARS_DIR + File.separator;
        reCreateCount = 0;

        return true;
    }

    /**
     * 清除资源，以便重新从apk中释放资源<br/>
     * 在需要重置资源时调用<br/>
     * 在加载失败（资源文件损坏）时还会调用一次<br/>
     */
    private void clearCachedResources(boolean isUpdate) {
        // Sets the reset flag and empties the stored project name. setJarPath then falls back to
        // cache/jars, so later copies go there.
        SdkLogger.log(TAG, "clearRexData", "资源需要重置");
        PreferenceStore.setResetUi(1);
        PreferenceStore.setRexProj("");

        // Both paths are recomputed after the project name is cleared; entryXmlPath depends on
        // jarPath, so the order matters.
        setJarPath();
        setEntryXmlPath();

        // 清空文件
        File jarDir = new File(jarPath);
        // Deletes only regular files in the jar directory; subdirectories are left, and a missing
        // directory is created.
        if (jarDir.exists()) {
            File[] jarFiles = jarDir.listFiles();
            for (File f : jarFiles) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        } else {
            jarDir.mkdirs();
        }

        // Also removes the optimized files DexClassLoader wrote, so none produced from deleted
        // jars remain.
        File odexDir = new File(odexPath);
        if (odexDir.exists()) {
            File[] jarFiles = odexDir.listFiles();
            for (File f : jarFiles) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        } else {
            odexDir.mkdirs();
        }
    }

    /**
     * 
     * 判断当前系统是否有足够存储空间<br/>
     * 算法没有计算当前仍存在的asset entry.xml和asset JARS的大小<br/>
     * 因此，在检测大小时小于实际需求，更偏向排除空间不足的情况。<br/>
     * 当前方法不能完全校验该空间是否足够<br/>
     */
    private boolean hasFreeSpaceAbove(int maxMemorySize) {
        // Strictly greater: with exactly 1.0 MB free and a limit of 1, this returns false.
        return getFreeSpaceMb() > maxMemorySize;
    }

    private void setJarPath() {
        // An empty project name selects cache/jars. Otherwise the path is
        // files/ucgamesdk/ui/<project>/jars.
        String rexProj = PreferenceStore.getRexProj();
        if (StringUtil.isEmpty(rexProj)) {
            // 当前应用目录下的cache目录
            SdkLogger.log(TAG, "setJarPath", "使用cache目录jar");
            jarPath = context.getCacheDir().getAbsolutePath() + File.separator + JARS_DIR;
        } else {
            // 当前应用目录下的files目录
            SdkLogger.log(TAG, "setJarPath", "使用资源目录jar");
            jarPath = context.getFilesDir().getAbsolutePath() + File.separator
                    + ROOT_DIR
                    + File.separator + UI_DIR
                    + File.separator + rexProj
                    + File.separator + JARS_DIR;
        }
    }

    /**
     * Reads the file at entryXmlPath, so setEntryXmlPath and any copying must come first. It
     * replaces all three fields and returns true unless it throws.
     */
    private boolean parseEntryXml() throws IOException, XmlPullParserException {
        EntryConfig entryXml = new EntryConfig();
        entryXml.parse(entryXmlPath);

        commandNameMap = entryXml.getCommandNameMap();
        jarInfoMap = entryXml.getJarInfoMap();
        maxMemoryMb = entryXml.getMaxMemoryMb();

        return true;
    }

    private double getFreeSpaceMb() {
        // Measures the files-dir filesystem through ActivityHolder.context.
        String path = ActivityHolder.context.getFilesDir().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        // The long product is divided by 1024*1024 bytes per MB. Example: 512 free blocks of 4096
        // bytes is 2,097,152 bytes, which gives 2.0.
        return stat.getAvailableBlocks() * blockSize / 1.048576E06;
    }

    /**
     * 判断是否需要在 jars目录下重新释放entry.xml 与 相应 jar包<br/>
     * 1判断已释放的资源中是否包含entry.xml文件<br/>
     * 2判断memo中是否有reset ui标示<br/>
     */
    private boolean needResetResources() {
        boolean resetUI = false;

        File entryFile = new File(entryXmlPath);
        boolean result = !entryFile.exists();
        if (result) {
            if (StringUtil.isEmpty(PreferenceStore.getRexProj())) {
                SdkLogger.log(TAG, "needResetUI", "没有进行过资源释放");
                resetUI = true;
            } else {
                SdkLogger.log(TAG, "needResetUI", "resource",
                        "已释放的H5资源文件中缺少entry.xml文件", null, 3,
                        AppLogTags.LOG_TAG);
                resetUI = true;
            }
        } else {
            if (1 == PreferenceStore.getResetUi()) {
                SdkLogger.log(TAG, "needResetUI", "资源异常，强制资源重置");
                resetUI = true;
            }
        }

        return resetUI;
    }

    /**
     * Needs more than 1 MB free, then copies the asset entry.xml to entryXmlPath in 1 KB chunks.
     * Any IO or runtime error returns false.
     */
    private boolean releaseEntryXml() {
        SdkLogger.log(TAG, "releaseXml", "==releaseXML==");

        if (!hasFreeSpaceAbove(1)) {
            SdkLogger.warn(TAG, "releaseXml", "内存不足，释放xml配置文件失败");
            return false;
        }

        AssetManager am = context.getAssets();

        final byte[] buffer = new byte[1024];
        int length;
        InputStream inputStream = null;
        FileOutputStream out = null;
        try {
            inputStream = am.open(assetJarPrefix + ENTRY_XML);// 得到资源
            File entryXmlFile = new File(entryXmlPath);
            entryXmlFile.createNewFile();
            out = new FileOutputStream(entryXmlFile);
            // Stops when read returns 0 or -1.
            while ((length = inputStream.read(buffer)) > 0) {// 循环从输入流读取
                // buffer字节
                out.write(buffer, 0, length);
            }
            inputStream.close();
            out.close();
        } catch (IOException e) {
            SdkLogger.log(TAG, "releaseXml", "resource", "读取entry.xml配置文件失败", e,
                    2, AppLogTags.LOG_TAG);
            return false;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing again in finally covers the exception paths, where the explicit closes above
            // were skipped.
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(out);
        }

        return true;
    }

    private boolean prepareResources() throws IOException, XmlPullParserException {
        // Calls setEntryXmlPath from the jarPath that create() just set.
        setEntryXmlPath();
        boolean result = false;
        if (needResetResources()) {
            clearCachedResources(false);
            // Short-circuits in order: copy entry.xml, parse it to learn the jar list and space
            // limit, then copy the jars. A false at any step stops the rest.
            result = releaseEntryXml() && parseEntryXml() && releaseJars();
        } else {
            // Without a reset, the jars already in jarPath are used as they are; only entry.xml is
            // re-read.
            result = parseEntryXml();
        }

        return result;
    }

    private void setEntryXmlPath() {
        // Valid only after setJarPath; e.g. a jarPath of cache/jars gives cache/jars/entry.xml.
        entryXmlPath = jarPath + File.separator + ENTRY_XML;
    }

    private boolean releaseJars() {
        SdkLogger.log(TAG, "releaseJar", "==releaseJar==");

        // Uses the limit parsed from entry.xml, so this must run after parseEntryXml.
        if (!hasFreeSpaceAbove(maxMemoryMb)) {
            SdkLogger.warn(TAG, "releaseJar",
                    String.format("内存不足%dm，释放jar失败", maxMemoryMb));
            return false;
        }

        String jarName = "";
        AssetManager am = context.getAssets();
        // Copies each jar named in jarInfoMap from assetJarPrefix into jarPath. The first failure
        // returns false, and jars already copied stay on disk.
        for (Iterator<String> it = jarInfoMap.keySet().iterator(); it.hasNext();) {
            String key = it.next();
            EntryConfig.JarInfo info = jarInfoMap.get(key);
            jarName = info.jarName;

            final byte[] buffer = new byte[1024];
            int len;
            InputStream inputStream = null;
            FileOutputStream out = null;

            try {
                inputStream = am.open(assetJarPrefix + jarName);// 得到资源

                File jarFile = new File(jarPath + File.separator + jarName);
                jarFile.createNewFile();
                out = new FileOutputStream(jarFile);
                while ((len = inputStream.read(buffer)) > 0) {// 循环从输入流读取
                    out.write(buffer, 0, len);
                }
                inputStream.close();
                out.close();
            } catch (IOException e) {
                SdkLogger.log(TAG, "releaseJar", "resource",
                        "找不到对应的Jar包,释放失败", e, 2,
                        AppLogTags.LOG_TAG);
                return false;
            } catch (RuntimeException e) {
                e.printStackTrace();
                return false;
            } finally {
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(out);
            }
        }

        return true;
    }

    private Map<Commands, IDispatcher> recreate() {
        // Drops both dispatcher maps before retrying, so the getters cannot return dispatchers
        // from a failed load.
        if (dispatcherByName != null) {
            dispatcherByName.clear();
            dispatcherByName = null;
        }
        if (dispatcherByCommand != null) {
            dispatcherByCommand.clear();
            dispatcherByCommand = null;
        }

        // With the project name cleared and the files deleted, the next needResetResources() sees
        // no entry.xml and re-copies everything.
        clearCachedResources(false);

        // With RETRY_LIMIT 1, the first failure raises the count from 0 to 1 and calls create()
        // again. A second failure finds 1 < 1 false and returns null.
        if (reCreateCount < RETRY_LIMIT) {
            reCreateCount++;
            return create();
        }

        SdkLogger.log(TAG, "reCreate", "resource",
                String.format("达到最大动态加载重试次数：%s,异常停止", RETRY_LIMIT),
                null, 1, AppLogTags.LOG_TAG);
        return null;
    }

    /**
     * 根据命令枚举获取对应的分派器<br/>
     * 若dispatcherByCommand还没有加载（动态加载失败或者还没有调用过create方法），方法返回NULL
     */
    public IDispatcher getDispatcherByCommand(Commands command) {
        // Returns null until create() succeeds and for commands that have no dispatcher.
        if (!initialized || dispatcherByCommand == null || !dispatcherByCommand.containsKey(command)) {
            return null;
        }

        return dispatcherByCommand.get(command);
    }

    public IDispatcher getDispatcherByName(String name) {
        // Membership is checked against the names parsed from entry.xml, but the value comes from
        // dispatcherByName.
        if (!initialized || jarInfoMap == null || !jarInfoMap.containsKey(name)) {
            return null;
        }

        return dispatcherByName.get(name);
    }

    /**
     * 动态加载jar包并创建IDispatcher实例
     * 
     * @return 各模块命令对应的IDispatcher实例的哈西表
     */
    public synchronized Map<Commands, IDispatcher> create() {
        SdkLogger.log(TAG, "creator", "==creator==");
        // init() is retried only when no context was obtained earlier.
        if (context == null && !init()) {
            SdkLogger.warn(TAG, "creator", "DexLoader初始化失败");
            return null;
        }

        // 当dex已经加载dispatcherByCommand必定初始化完成，但存在dispatcherByCommand初始化了但dex包没有加载成功的情况
        // 因此二者一同判断
        if (initialized && dispatcherByCommand != null) {
            SdkLogger.log(TAG, "creator", "jar包已经加载成功");
            return dispatcherByCommand;
        }

        // A fresh map on each attempt, so a failed attempt leaves no partial entries behind.
        dispatcherByCommand = new HashMap<Commands, IDispatcher>();
        // jarPath must be set before prepareResources, which derives entryXmlPath from it.
        setJarPath();

        try {
            if (!prepareResources()) {
                return null;
            }

            String jarName = "";
            String classPath = "";
            DexClassLoader dexCLoader = null;
            dispatcherByName = new HashMap<String, IDispatcher>();
            for (Iterator<String> it = jarInfoMap.keySet().iterator(); it.hasNext();) {
                String key = it.next();
                EntryConfig.JarInfo info = jarInfoMap.get(key);
                classPath = info.className;
                jarName = info.jarName;

                // Each loader's parent is the previous jar's loader, and the first uses the app's
                // class loader. Classes from jars loaded earlier, in HashMap iteration order, are
                // visible to later ones.
                ClassLoader parent = dexCLoader == null ? context.getClassLoader() : dexCLoader;
                // The optimized dex goes to odexPath; null means no native library path.
                dexCLoader = new DexClassLoader(jarPath
                        + File.separator + jarName, odexPath, null, parent);

                Class<?> cls = dexCLoader.loadClass(classPath);
                Class<?>[] p = {};
                // Looks up a public static no-argument getInstance(); getMethod finds public
                // methods only.
                Method method = cls.getMethod("getInstance", p);// 只能调公有方法
                Object[] args = {};

                // The call uses a null receiver because the method is static; the result is cast
                // to IDispatcher.
                IDispatcher di = (IDispatcher) (method.invoke(null, args));// 执行方法返回值
                dispatcherByName.put(key, di);
            }

            for (Iterator<Commands> it = commandNameMap.keySet().iterator(); it.hasNext();) {
                Commands command = it.next();
                String name = commandNameMap.get(command);
                // A command that names an entry with no loaded dispatcher is treated as a missing
                // class, which sends control to the catch and retry path.
                if (!dispatcherByName.containsKey(name)) {
                    throw new ClassNotFoundException();
                }
                IDispatcher dispatcher = dispatcherByName.get(name);
                // A null dispatcher from getInstance() is left out of the command map and gives no
                // error here.
                if (dispatcher != null) {
                    dispatcherByCommand.put(command, dispatcher);
                }
            }

            for (Iterator<String> it = dispatcherByName.keySet().iterator(); it.hasNext();) {
                String name = it.next();
                IDispatcher dispatcher = dispatcherByName.get(name);
                // Each dispatcher receives the app context, app id, callback hub and the shared
                // command map.
                dispatcher.register(context, AppLogTags.APP_ID, SdkRegistry
                        .getCallbackHub(), dispatcherByCommand);
            }

            initialized = true;
            return dispatcherByCommand;
        } catch (ClassNotFoundException e) {
            SdkLogger.log(TAG, "creator", "resource",
                    "找不到对应jar包入口类 ",
                    e, 2, AppLogTags.LOG_TAG);
        } catch (IllegalAccessException e) {
            SdkLogger.log(TAG, "creator", "INNER",
                    "创建jar入口类实例失败", e, 2,
                    AppLogTags.LOG_TAG);
        } catch (IOException e) {
            SdkLogger.log(TAG, "creator", "io", e.getMessage(), e,
                    3, AppLogTags.LOG_TAG);
        } catch (XmlPullParserException e) {
            SdkLogger.log(TAG, "creator", "resource", e.getMessage(), e,
                    3, AppLogTags.LOG_TAG);
        } catch (InvocationTargetException e) {
            SdkLogger.log(TAG, "creator", "resource",
                    "入口类实例化错误,配置文件错误？", e, 2,
                    AppLogTags.LOG_TAG);
        } catch (NoSuchMethodException e) {
            SdkLogger.log(TAG, "creator", "INNER",
                    "找不到入口实例方法 getInstance() ", e, 2,
                    AppLogTags.LOG_TAG);
        }

        // Reached only after one of the caught exceptions above; the loader is marked
        // uninitialized and control goes to the retry logic.
        initialized = false;
        return recreate();
    }
}
