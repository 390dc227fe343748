/*
 * Uploader-package subclass of the net multipart entity that hands its progress listener to the
 * superclass.
 */
package plugin.uploader.util;

/**
 * 上传实体: 与plugin.net.util.CustomMultiPartEntity相同, 写出时把已写的字节数报给 ProgressListener, 每块一次
 */
public class CustomMultiPartEntity extends plugin.net.util.CustomMultiPartEntity {

	public CustomMultiPartEntity(ProgressListener listener) {
		super(listener);
	}
}
