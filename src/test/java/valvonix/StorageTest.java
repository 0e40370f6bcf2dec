/*
 * Tests of Binary's file records under the headless libGDX file backend, and of Writer and Reader,
 * which carry strings with a length byte and an encoding through a character table.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class StorageTest {
	@BeforeAll
	static void files() {
		// Binary reaches files through Gdx.files, so the headless implementation must be set
		// before any record is written.
		Gdx.files = new HeadlessFiles();
	}

	@Test
	void aRecordIsWrittenReadAndDeletedByItsFileName() {
		Binary.write("test_record", new byte[] {1, 2, 3});
		assertArrayEquals(new byte[] {1, 2, 3}, Binary.read("test_record"));
		Binary.writeInt("arr_check_7", 123456);
		assertEquals(123456, Binary.readInt("arr_check_7"));
		// Deletion takes the full file name with the .valvonix suffix, while read and write take
		// the bare key.
		Binary.delete("test_record.valvonix");
		Binary.delete("arr_check_7.valvonix");
		assertNull(Binary.read("test_record"));
		// A missing record reads as null and a missing int reads as -1.
		assertEquals(-1, Binary.readInt("arr_check_7"));
	}

	@Test
	void stringsCrossTheWireThroughTheCharTable() throws Exception {
		String packed = "Làng Lá: Hỏa, Thủy, Đất!";
		String longText = "x".repeat(300) + "ở";
		Writer w = new Writer();
		w.writeUTF(packed);
		w.writeUTF(longText);
		byte[] bytes = w.baos.toByteArray();
		// The first byte equals the character count, so a short string is prefixed by its length.
		// The 301-character text checks that a longer string also comes back intact.
		assertEquals(packed.length(), bytes[0]);
		Reader r = new Reader(bytes);
		assertEquals(packed, r.readUTF());
		assertEquals(longText, r.readUTF());
	}
}
