package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import com.qihoo360.cloneit.MediaStoreStandIn;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.cloneit.TransferFacade;
import com.qihoo360.mobilesafe.businesscard.BusinessCardSource;
import com.qihoo360.mobilesafe.businesscard.media.ImageFile;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.util.FileCategory;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules by which the old phone's photos are picked for sending.
 */
@RunWith(RobolectricTestRunner.class)
public class SendExportRulesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private void photo(String album, String name, int size) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), album);
		dir.mkdirs();
		File f = new File(dir, name);
		Files.write(f.toPath(), new byte[size]);
		ContentValues img = new ContentValues();
		img.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
		img.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		img.put(MediaStore.Images.Media.SIZE, (long) size);
		img.put(MediaStore.Images.Media.DATE_TAKEN, 1700000000000L + size);
		img.put(MediaStore.Images.Media.BUCKET_ID, album);
		img.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
		ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, img);
	}

	@Test
	public void photosOverFiftyKilobytesGoAndAChatAlbumStaysBehind() throws Exception {
		SendJobTest.waitFor("start load", () -> TransferApplication.getInstance().isReady(), 10000);
		MediaStoreStandIn.install();
		photo("Camera", "big.jpg", 60000);
		photo("Camera", "edge.jpg", 50 * 1024);
		photo("WhatsApp Images", "chat.jpg", 100000);
		BusinessCardSource card = TransferFacade.getInstance().getBusinessCard();
		card.releaseCache();
		List albums = card.getAlbums(ctx);
		assertEquals(2, albums.size());
		// Only the camera's large photo is picked: the one of exactly 50 KB is not, nor the chat
		// album's.
		assertEquals(1, card.countSelectedAlbumItems(ctx));
		assertEquals(3, card.sumSelectedAlbumSize(ctx));
		SendDataCenter.getInstance().addImageData(albums);
		List sent = SendDataCenter.getInstance().getCategoryData(FileCategory.IMAGE);
		assertEquals(1, sent.size());
		assertEquals("big.jpg", ((ImageFile) sent.get(0)).name);
		assertEquals(60000, SendDataCenter.getInstance().getCategorySize(FileCategory.IMAGE));
	}
}
