/*
 * Converts objects to and from XML with XStream, building a fresh XStream on each call and
 * registering annotations from the object's or target's class. Serialising omits class attributes,
 * prefixes a UTF-8 declaration, and returns null or false on failure. The three deserialising
 * overloads read from a string, a file path or a caller's stream. They limit which classes XStream
 * may create through applyTypePermissions, and return null when input is missing or parsing fails,
 * logging the cause.
 */
package mdm.plugin.util.common;

import android.text.TextUtils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * 提供序列化和反序列化XML的工具集
 *
 */
public class XMLUtil {


    private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";

    private static final String TAG = XMLUtil.class.getSimpleName();

    /**
     * 限定反序列化时允许创建的类型: 基本类型、字符串、集合以及cls所在包下的类型
     */
    private static void applyTypePermissions(XStream xStream, Class<?> cls) {
        // NONE is added first to clear any default permissions, so only the types allowed by the
        // following lines can be created while reading.
        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);
        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xStream.addPermission(ArrayTypePermission.ARRAYS);
        xStream.allowTypes(new Class[]{String.class, Date.class, BigDecimal.class, BigInteger.class});
        xStream.allowTypeHierarchy(Collection.class);
        xStream.allowTypeHierarchy(Map.class);
        // allowTypeHierarchy admits cls and all its subclasses, whereas allowTypes above admits
        // only the listed classes themselves.
        xStream.allowTypeHierarchy(cls);
        String name = cls.getName();
        // The wildcard opens the package of cls and its subpackages, so related model types can be
        // read too. For a.b.Cfg the last dot is at index 3 and the pattern becomes a.b.**. A class
        // in the default package has no dot, which gives -1, so no wildcard is added.
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            xStream.allowTypesByWildcard(new String[]{name.substring(0, dot) + ".**"});
        }
    }

    /**
     * 序列化对象到XML, 返回值是字符串
     *
     * @param obj 待序列化为XML的对象
     * @return 返回值是XML的字符串,同时带有
     * <?xml version="1.0" encoding="utf-8"?>标签; 序列化失败时返回null
     */
    public static String serializeToXml(Object obj) {
        String xml = "";
        // 判空
        if (obj == null) {
            LogUtil.i(TAG, "序列化XML失败，参数obj不能为空");
            return null;
        }
        // 创建XStream对象
        XStream xStream = new XStream();
        // 为了解决注解,使XStream对象和传入的对象进行关联
        xStream.processAnnotations(obj.getClass());
        // 所有类的java.lang.class属性在io到xml之前都需要移除
        xStream.aliasSystemAttribute(null, "class");
        // 序列化对象到XML
        try {
            xml = xStream.toXML(obj);
        } catch (Exception e) {
            LogUtil.e(TAG, "序列化XML异常", e);
            return null;
        }

        // toXML output carries no declaration, so XML_HEAD is prepended here. An exception from
        // toXML returns null instead of a string without the header.
        return XML_HEAD + xml;
    }


    /**
     * 序列化对象到XML, 并将序列化之后的XML保存到path路径下
     *
     * @param path 序列化之后的XML保存路径
     * @param obj  待序列化为XML的对象
     * @return 完整写入时返回true; 失败时返回false, 文件可能不存在或只有部分XML
     */
    public static boolean serializeToXml(Object obj, String path) {
        // 判空
        if (obj == null) {
            LogUtil.i(TAG, "序列化XML失败，参数obj不能为空");
            return false;
        }
        // 调用XStream的实例
        XStream xStream = new XStream();
        // 为了解决注解,使XStream对象和传入的对象进行关联
        xStream.processAnnotations(obj.getClass());
        // 所有类的java.lang.class属性在io到xml之前都需要移除
        xStream.aliasSystemAttribute(null, "class");
        // 写文件输出流
        FileWriter fw = null;
        boolean written = false;
        // 序列化为XML输出到path路径下
        try {
            fw = new FileWriter(new File(path));
            // The declaration is written before the body so the file starts with it. If toXML then
            // fails, the header and any partial body remain in the file.
            fw.append(XML_HEAD);
            xStream.toXML(obj, fw);
            written = true;
        } catch (Exception e) {
            LogUtil.e(TAG, "序列化XML异常", e);
        } finally {
            // 确保异常时,fw被关闭
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception e) {
                    // close flushes the buffered XML, so a failure here leaves the file partial
                    written = false;
                    LogUtil.e(TAG, "序列化XML异常", e);
                }
            }
        }
        // Returns true only when both the write and the close succeeded.
        return written;
    }


    /**
     * 反序列化XML,再转换为Object
     *
     * @param xml XML字符串
     * @param cls 用于将XML转为Object的类
     * @return Object对象
     */
    public static <T> T deserializeToObj(String xml, Class<T> cls) {
        // 返回的Object对象
        T obj = null;
        // 判空
        if (TextUtils.isEmpty(xml)) {
            LogUtil.i(TAG, "反序列化XML失败，参数xml不能为空");
            return null;
        }
        if (cls == null) {
            LogUtil.i(TAG, "反序列化XML失败，参数cls不能为空");
            return null;
        }
        // 反序列化XML的XStream对象
        XStream xStream = new XStream();
        // 为了解决注解,使XStream对象和传入的对象进行关联
        xStream.processAnnotations(cls);
        // Permissions are applied after annotations are processed and before any parsing, so every
        // deserialising overload reads under the same allow list.
        applyTypePermissions(xStream, cls);
        // 从XML中反序列化对象
        try {
            // The cast is unchecked because of erasure. XML whose root is another allowed type is
            // returned as is, and the mismatch shows up as a ClassCastException where the caller
            // uses the result.
            obj = (T) xStream.fromXML(xml);
        } catch (Exception e) {
            LogUtil.e(TAG, "反序列化XML异常", e);
        }
        return obj;
    }


    /**
     * 反序列化XML,再转换为Object
     *
     * @param path XML文件路径
     * @param cls  用于将XML转为Object的类
     * @return Object对象
     */
    public static <T> T deserializeToObj(Class<T> cls, String path) {
        // 返回的Object对象
        T obj = null;
        // 判空
        if (TextUtils.isEmpty(path)) {
            LogUtil.i(TAG, "反序列化XML失败，参数path不能为空");
            return null;
        }
        if (cls == null) {
            LogUtil.i(TAG, "反序列化XML失败，参数cls不能为空");
            return null;
        }
        // 反序列化XML的XStream对象
        XStream xStream = new XStream();
        // 为了解决注解,使XStream对象和传入的对象进行关联
        xStream.processAnnotations(cls);
        applyTypePermissions(xStream, cls);
        // 读文件输入流
        FileInputStream fis = null;
        try {
            // A missing or unreadable file throws here; the exception is logged and obj stays
            // null.
            fis = new FileInputStream(new File(path));
            // 从XML中反序列化对象
            obj = (T) xStream.fromXML(fis);
        } catch (Exception e) {
            LogUtil.e(TAG, "反序列化XML异常", e);
        } finally {
            // 确保异常时,fis被关闭
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    LogUtil.e(TAG, "反序列化XML异常", e);
                }
            }
        }
        return obj;
    }


    /**
     * 反序列化XML,再转换为Object
     *
     * @param fis XML文件输入流
     * @param cls 用于将XML转为Object的类
     * @return Object对象
     */
    public static <T> T deserializeToObj(Class<T> cls, InputStream fis) {
        // 返回的Object对象
        T obj = null;
        // 判空
        if (fis == null) {
            LogUtil.i(TAG, "反序列化XML失败，参数fis不能为空");
            return null;
        }
        if (cls == null) {
            LogUtil.i(TAG, "反序列化XML失败，参数cls不能为空");
            return null;
        }
        // 反序列化XML的XStream对象
        XStream xStream = new XStream();
        // 为了解决注解,使XStream对象和传入的对象进行关联
        xStream.processAnnotations(cls);
        applyTypePermissions(xStream, cls);
        // 从XML中反序列化对象
        try {
            // The stream is not closed here; the caller that opened it must close it.
            obj = (T) xStream.fromXML(fis);
        } catch (Exception e) {
            LogUtil.e(TAG, "反序列化XML异常", e);
        }
        return obj;
    }


}
