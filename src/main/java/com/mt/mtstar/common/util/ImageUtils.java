package com.mt.mtstar.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.coobird.thumbnailator.Thumbnails;

public class ImageUtils {

	/**
	 * 图片压缩，并返回字节数组
	 * @param imgInputStream 原图输入流
	 * @param picSize 缩放比例
	 * @param quality 输出质量
	 * @throws IOException
	 */
	public static byte[] zipImageFileToBytes(InputStream imgInputStream, float picSize, float quality) throws IOException{

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The scale factor applies to both dimensions. For example, 0.5 turns an 800x600 image
		// into 400x300 before the quality setting is applied.
		Thumbnails.of(imgInputStream).scale(picSize).outputQuality(quality).toOutputStream(out);

		return out.toByteArray();
	}

	/**
	 * 图片压缩，并返回字节数组，此方法按原图比例缩放到指定宽高范围内
	 * @param imgInputStream 原图输入流
	 * @param picWidth 目标宽度
	 * @param picHeight 目标高度
	 * @throws IOException
	 */
	public static byte[] zipImageFileToBytes(InputStream imgInputStream, int picWidth, int picHeight) throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The image fits inside the box with its proportions kept. For example, 800x600 into
		// 200x200 gives 200x150.
		Thumbnails.of(imgInputStream).size(picWidth, picHeight).keepAspectRatio(true).toOutputStream(out);
		return out.toByteArray();
	}

	/**
	 * 依据原图大小生成指定大小的图片，压缩方式采用按原图比例放大或缩小
	 *
	 * @param width 目标宽度
	 * @param height 目标高度
	 * @param source 原图文件
	 * @param destination 输出文件
	 * @throws IOException
	 */
	public static void zipImageFileWithWidthAndHeight(int width, int height, File source, File destination) throws IOException {
		// The image is enlarged as well as reduced to fit the given size. An existing destination
		// is overwritten.
		Thumbnails.of(source).size(width, height).keepAspectRatio(true).toFile(destination);
	}

}
