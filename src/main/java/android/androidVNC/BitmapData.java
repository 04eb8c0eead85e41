package android.androidVNC;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Mapa de bits con el escritorio remoto. Zoom reescribe framebufferwidth y framebufferheight con el
 * tamaño ampliado; el dibujo de las actualizaciones usa el tamaño real, el de rfb.
 */
class BitmapData {
	Bitmap mbitmap;
	int framebufferwidth;
	int framebufferheight;
	RfbProto rfb;

	BitmapData(RfbProto rfb) {
		this.rfb = rfb;
		framebufferwidth = rfb.framebufferWidth;
		framebufferheight = rfb.framebufferHeight;
		mbitmap = Bitmap.createBitmap(framebufferwidth, framebufferheight, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Lee una actualizacion del framebuffer (el tipo ya se ha leido) y dibuja sus rectangulos raw
	 */
	void readFramebufferUpdate() throws IOException {
		rfb.is.readByte();
		for (int rectangulos = rfb.is.readUnsignedShort(); rectangulos > 0; rectangulos--) {
			int x = rfb.is.readUnsignedShort();
			int y = rfb.is.readUnsignedShort();
			int w = rfb.is.readUnsignedShort();
			int h = rfb.is.readUnsignedShort();
			int codificacion = rfb.is.readInt();
			if (codificacion != 0)
				throw new IOException("Codificacion no soportada: " + codificacion);
			// Cada pixel llega como azul, verde, rojo y un byte sin uso
			byte[] datos = new byte[w * h * 4];
			rfb.is.readFully(datos);
			int[] pixeles = new int[w * h];
			for (int i = 0; i < pixeles.length; i++)
				pixeles[i] = 0xff000000 | (datos[4 * i + 2] & 0xff) << 16 | (datos[4 * i + 1] & 0xff) << 8 | (datos[4 * i] & 0xff);
			mbitmap.setPixels(pixeles, 0, w, x, y, w, h);
		}
	}
}
