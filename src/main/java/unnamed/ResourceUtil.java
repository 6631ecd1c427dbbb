package unnamed;

/**
 * 资源获取
 *
 */

public final class ResourceUtil {



    /**
     * 根据资源ID返回String变量
     *
     * @param id 资源ID（R文件中的字符串ID）
     * @return 返回该ID在res目录的values中的string中对应的值。
     */
    public static String getString(int id) {
        // Throws Resources.NotFoundException for an unknown id.
        return AppGlobals.context.getResources().getString(id);
    }

    /**
     * 根据资源ID返回color变量
     *
     * @param id 资源ID（R文件中的color ID）
     * @return 返回该ID在res目录的values中的color中对应的值。
     */
    public static int getColor(int id) {
        // The one-argument getColor resolves the color without applying a theme.
        return AppGlobals.context.getResources().getColor(id);
    }





}
