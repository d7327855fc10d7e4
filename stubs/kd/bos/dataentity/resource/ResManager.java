// Stand-in for the platform: texts are their default texts.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String defaultText, String resourceId, String systemType) {
        return defaultText;
    }
}
