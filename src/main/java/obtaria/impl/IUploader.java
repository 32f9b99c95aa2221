/*
 * Platform adapter that picks an image, uploads it and hands the server's response string to a
 * ResponseListener.
 */
package obtaria.impl;

/**
 * 上传图片到服务器的适配器，不同的平台会有不同的实现
 */
public interface IUploader {

    /**
     * 打开图库选择图片并上传到服务器
     */
    public void choiceImageAndUploadToServer(final ResponseListener listener);

    public interface ResponseListener{

        public void response(final String data);
    }
}
