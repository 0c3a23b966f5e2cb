package com.dalbemex.nio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.util.SerializeUtil;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioFileListMessage;
import com.dalbemex.nio.dao.message.NioFileThumbnailMessage;
import com.dalbemex.nio.dao.message.NioMessage;
import com.dalbemex.nio.dao.message.NioTextMessage;
import com.dalbemex.nio.util.NioMessageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The body that MessageChannel writes behind each length prefix and reads back into a message.
 */
@RunWith(RobolectricTestRunner.class)
public class NioMessageWireTest {

	private static NioUserInfo user(long id, String name) {
		NioUserInfo u = new NioUserInfo();
		u.uni_id = id;
		u.account = name;
		u.nickName = name;
		return u;
	}

	private static NioMessage overTheWire(NioMessage message) {
		return (NioMessage) SerializeUtil.deserialize(SerializeUtil.serialize(message));
	}

	@Test
	public void textFileListAndThumbnailMessagesArriveWhole() throws Exception {
		NioUserInfo from = user(1, "old"), to = user(2, "new");
		NioMessage first = NioMessageUtil.createTextMessage(from, to, "hello");
		NioTextMessage text = (NioTextMessage) overTheWire(first);
		assertEquals("hello", text.text);
		assertEquals(first.messageType, text.messageType);
		assertEquals(first.messageID, text.messageID);
		assertEquals(1, text.fromUser.uni_id);
		assertEquals(2, text.toUser.uni_id);
		assertNotEquals("each message gets its own id", first.messageID,
				NioMessageUtil.createTextMessage(from, to, "again").messageID);

		NioFileInfo info = new NioFileInfo();
		info.sendFileName = "a.jpg";
		info.fileSize = 3;
		NioFileListMessage list = (NioFileListMessage) overTheWire(
				NioMessageUtil.createFileListMessage(from, to, new ArrayList<>(Arrays.asList(info))));
		assertEquals("a.jpg", ((NioFileInfo) list.fileinfoList.get(0)).sendFileName);

		File thumb = new File(RuntimeEnvironment.getApplication().getCacheDir(), "t.jpg");
		try (FileOutputStream out = new FileOutputStream(thumb)) {
			out.write(new byte[] {1, 2, 3});
		}
		NioFileThumbnailMessage sent = NioMessageUtil.createFileThumbnailMessage(from, to, info, thumb.getPath());
		assertArrayEquals(new byte[] {1, 2, 3}, ((NioFileThumbnailMessage) overTheWire(sent)).thumbnailByte);
	}

	@Test
	public void unreadableBodiesAndMissingThumbnailsGiveNothing() {
		assertNull("a body that is not a message is dropped", SerializeUtil.deserialize(new byte[] {0, 1, 2, 3, 4}));
		assertNull(SerializeUtil.serialize(null));
		assertNull(NioMessageUtil.createFileThumbnailMessage(user(1, "a"), user(2, "b"), new NioFileInfo(), "/no/such/thumb.jpg"));
		assertNull(NioMessageUtil.createFileThumbnailMessage(user(1, "a"), user(2, "b"), new NioFileInfo(), null));
	}
}
