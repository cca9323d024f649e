/*
 * Reads member definitions from a properties file and turns them into MemberConfig objects for the
 * config store, copying any referenced token file into the upload directory. main hands the path
 * to InitMemberDefFromProperty with the derby switcher, which then calls loadMemberProp, which
 * calls parse. Bad input does not throw. A missing path, missing file, unreadable token file or
 * clashing upload name prints a message and ends the process through System.exit(0).
 */
package com.tibco.as.console.admin.business;

import com.tibco.as.console.admin.common.ConstantValue;
import com.tibco.as.console.admin.common.bean.MemberConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.eclipse.jetty.util.security.Password;

public class ConfigIngerator {

    private static final String jarName = "asmm-config-migrate.jar";

    /**
     * Migrates the member definitions of the properties file args[0] into the derby config store.
     */
    public static void main(String[] args) {
        // With no argument a null path is passed, which loadMemberProp answers with the usage text
        // and an exit.
        InitMemberDefFromProperty.initMemberdefFromProp("derby", null, null,
                args.length > 0 ? args[0] : null);
    }

    /**
     * A null or empty path prints usage and exits; otherwise a fresh instance parses the file.
     */
    public List<MemberConfig> loadMemberProp(String path) {
        if (path == null || path.equals("")) {
            System.err.println("Please input the server.properties path");
            usage();
            System.exit(0);
        }
        return new ConfigIngerator().parse(path);
    }

    public static void usage() {
        System.out.println();
        System.out.println("usage : java -jar " + jarName
                + " configPath");
        System.out.println();
    }

    public List<MemberConfig> parse(String propPath) {
        File f = new File(propPath);
        if (!f.exists()) {
            System.err.println("can not find file " + propPath);
            System.exit(0);
        }
        final Properties properties = new Properties();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            properties.load(fis);

        } catch (IOException e) {
            e.printStackTrace();
            System.exit(0);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Entries are separated by ';' and each is wrapped in one character on each side. Fields
        // inside an entry are separated by ','. For example, ['a','b','c'];['d','e','f','g'] gives
        // two entries, a,b,c and d,e,f,g. A file without the key, or with no value, holds no
        // entries.
        Object startupObj = properties.get("startupMetaspaces");
        if (startupObj == null || startupObj.toString().isEmpty()) {
            return new ArrayList<MemberConfig>();
        }
        String startupMS = startupObj.toString();
        String[] msArray = startupMS.split("[;]");
        List<MemberConfig> confList = new ArrayList<MemberConfig>(msArray.length);
        for (String ms : msArray) {
            // Drops the first and last character of the entry, the wrapping brackets, leaving the
            // quoted fields.
            String msSet = ms.substring(1, ms.length() - 1);
            String[] tokens = msSet.split("[,]");
            // Each field loses its surrounding quotes, so 'a','b','c' becomes a, b and c.
            tokens = trimTokens(tokens);
            // Only 3, 4 or 7 fields are accepted. These are name, discovery and listen, then a
            // token path, then domain, user and password. Entries of any other size are skipped
            // without a message.
            if (tokens.length == 3 || tokens.length == 4 || tokens.length == 7) {
                MemberConfig conf = new MemberConfig();
                // The creation time is the current epoch milliseconds as a string.
                conf.setCreateTime(new Date().getTime() + "");
                conf.setMetaspaceName(tokens[0]);
                // The metaspace name also serves as the object key.
                conf.setObjKey(tokens[0]);
                conf.setDiscovery(tokens[1]);
                conf.setListen(tokens[2]);

                if (tokens.length >= 4) {
                    String tokenPath = tokens[3];
                    // Only the file name is kept, prefixed by UPLOAD_SEPARATOR, because
                    // copyTokenFile places the file under UPLOAD_PATH by that name; for example,
                    // /x/y/t.tok is stored as the separator followed by t.tok.
                    conf.setTokenPath(ConstantValue.UPLOAD_SEPARATOR
                            + new File(tokenPath).getName());
                    File tokenFile = new File(tokenPath);
                    if (!tokenFile.exists()) {
                        System.err.println("can not find token file path " + tokenPath);
                        System.exit(0);
                    }
                    copyTokenFile(tokenFile);
                }

                if (tokens.length == 7) {
                    // domain ,userName password
                    conf.setDomain(tokens[4]);
                    conf.setUserName(tokens[5]);
                    // The password is stored as the string form of a Jetty Password built from it.
                    conf.setPassword(new Password(tokens[6]).toString());
                }

                confList.add(conf);
            }
        }

        return confList;
    }

    /**
     * Trims each field and strips its first and last character, so " 'a' " becomes a. A null
     * field, or one shorter than two characters before trimming, becomes an empty string.
     */
    private String[] trimTokens(String[] tokens) {
        String[] ret = new String[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            if (token != null && token.length() >= 2) {
                token = token.trim();
                ret[i] = token.substring(1, token.length() - 1);
            } else {
                ret[i] = "";
            }
        }
        return ret;
    }

    /**
     * Copies the token file into UPLOAD_PATH under its own name, in 1024-byte chunks. If a file of
     * that name is already there, the process ends, so two entries cannot use the same token file
     * name.
     */
    private void copyTokenFile(File tokenFile) {
        File targetFile = new File(ConstantValue.UPLOAD_PATH + File.separator
                + tokenFile.getName());
        if (targetFile.exists()) {
            System.err.println("token file name " + tokenFile.getName() + " is existed.");
            System.exit(0);
        } else {
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!tokenFile.canRead()) {
                System.err.println("can not read file " + tokenFile);
                System.exit(0);
            }

            byte[] buffer = new byte[1024];
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(tokenFile);
                fos = new FileOutputStream(targetFile);

                int len = -1;
                // read returns -1 at end of file, and len limits each write to the bytes actually
                // read into the buffer.
                while ((len = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
