package plugin.umeng.constants;

/**
 * Holds shared string constants.
 */
public class Constants {
    /**
     * @ClassName: Constants
     * @Description: 保存常量
     */
    public static final String DESCRIPTOR = "com.umeng.share";// 友盟的socialize component 标识
}
