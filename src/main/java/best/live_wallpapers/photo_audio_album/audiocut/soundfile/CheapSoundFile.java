package best.live_wallpapers.photo_audio_album.audiocut.soundfile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the audio frames of an .mp3 (MPEG audio layer III frames) or an .m4a (the samples of the
 * sound track in the MP4 sample table, e.g. AAC frames) without decoding them, and writes a run of
 * whole frames to a new file of the same kind.
 */
public class CheapSoundFile {

    public interface ProgressListener {
        /**
         * Called while the file is read. Returning false stops reading, keeping the frames found.
         */
        boolean reportProgress(double fractionComplete);
    }

    private static final int[] MP3_BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MP3_BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] MP3_RATES = {44100, 48000, 32000};

    private byte[] data;
    private boolean mp4;
    private int sampleRate;
    private int samplesPerFrame;
    private final List<long[]> frames = new ArrayList<>(); // {offset, size} of each frame
    private byte[] stsd; // the MP4 sample description box, copied into written files

    /**
     * Reads path; an MP4 file (with an "ftyp" box) is read through its sample table, any other
     * file as MP3 frames. Throws when no audio frame is found.
     */
    public static CheapSoundFile create(String path, ProgressListener listener) throws IOException {
        CheapSoundFile soundFile = new CheapSoundFile();
        File file = new File(path);
        soundFile.data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < soundFile.data.length) {
                int n = in.read(soundFile.data, read, soundFile.data.length - read);
                if (n < 0) throw new IOException("Short read " + path);
                read += n;
            }
        }
        soundFile.mp4 = soundFile.data.length >= 8 && soundFile.type(4).equals("ftyp");
        if (soundFile.mp4) {
            soundFile.readMp4(listener);
        } else {
            soundFile.readMp3(listener);
        }
        if (soundFile.frames.isEmpty() || soundFile.sampleRate <= 0 || soundFile.samplesPerFrame <= 0) {
            throw new IOException("No audio frames in " + path);
        }
        return soundFile;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getNumFrames() {
        return frames.size();
    }

    /**
     * Writes frames startFrame .. startFrame + numFrames - 1 (cut to the frames there are) to
     * outputFile, as MP3 frames or as an MP4 file with one sound track.
     */
    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        int start = Math.max(0, Math.min(startFrame, frames.size()));
        int count = Math.max(0, Math.min(numFrames, frames.size() - start));
        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            if (mp4) {
                long dataSize = 0;
                for (int i = start; i < start + count; i++) dataSize += frames.get(i)[1];
                byte[] ftyp = box("ftyp", concat(ascii("M4A "), int32(0x200), ascii("isomiso2M4A mp42")));
                // The chunk offset depends on the size of moov, which does not depend on it.
                int moovSize = moov(start, count, 0).length;
                out.write(ftyp);
                out.write(moov(start, count, ftyp.length + moovSize + 8));
                out.write(int32(dataSize + 8));
                out.write(ascii("mdat"));
            }
            for (int i = start; i < start + count; i++) {
                long[] frame = frames.get(i);
                out.write(data, (int) frame[0], (int) frame[1]);
            }
        }
    }

    // ---- MP3 ----

    private void readMp3(ProgressListener listener) {
        int pos = 0;
        if (data.length >= 10 && type(0).startsWith("ID3")) {
            // ID3v2 tag: 10-byte header, then a 28-bit size in four 7-bit bytes (and a footer)
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
            if ((data[5] & 0x10) != 0) pos += 10;
        }
        while (pos + 4 <= data.length) {
            int header = (int) u32(pos);
            int length = mp3FrameLength(header);
            // The first frame must be followed by another header, so a stray sync is skipped.
            boolean valid = length > 0 && pos + length <= data.length && (!frames.isEmpty()
                    || pos + length == data.length
                    || (pos + length + 4 <= data.length && mp3FrameLength((int) u32(pos + length)) > 0));
            if (!valid) {
                pos++;
                continue;
            }
            int version = header >>> 19 & 3;
            if (frames.isEmpty()) {
                sampleRate = MP3_RATES[header >>> 10 & 3] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
                samplesPerFrame = version == 3 ? 1152 : 576;
                // An encoder's Xing/Info/VBRI frame holds the old file's length, not audio.
                boolean mono = (header >>> 6 & 3) == 3;
                int tag = pos + 4 + (version == 3 ? (mono ? 17 : 32) : (mono ? 9 : 17));
                if (tag + 4 <= data.length && (type(tag).equals("Xing") || type(tag).equals("Info"))
                        || pos + 40 <= data.length && type(pos + 36).equals("VBRI")) {
                    pos += length;
                    continue;
                }
            }
            frames.add(new long[]{pos, length});
            pos += length;
            if (frames.size() % 100 == 0 && !listener.reportProgress((double) pos / data.length)) return;
        }
    }

    /** The length of the layer III frame that header starts, or 0 when it starts none. */
    private static int mp3FrameLength(int header) {
        int version = header >>> 19 & 3; // 3 = MPEG 1, 2 = MPEG 2, 0 = MPEG 2.5
        int bitrate = header >>> 12 & 15;
        int rate = header >>> 10 & 3;
        if ((header >>> 21 & 0x7ff) != 0x7ff || version == 1 || (header >>> 17 & 3) != 1
                || bitrate == 0 || bitrate == 15 || rate == 3) {
            return 0;
        }
        int sampleRate = MP3_RATES[rate] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
        int kbps = (version == 3 ? MP3_BITRATES_V1 : MP3_BITRATES_V2)[bitrate];
        return (version == 3 ? 144000 : 72000) * kbps / sampleRate + (header >>> 9 & 1);
    }

    // ---- MP4 ----

    private void readMp4(ProgressListener listener) throws IOException {
        int[] moov = child(0, data.length, "moov");
        if (moov == null) throw new IOException("No moov box");
        for (int trak = moov[0]; (trak = next(trak, moov[1], "trak")) >= 0; trak += (int) boxSize(trak)) {
            int[] mdia = child(trak + 8, trak + (int) boxSize(trak), "mdia");
            int[] hdlr = mdia == null ? null : child(mdia[0], mdia[1], "hdlr");
            if (hdlr == null || !type(hdlr[0] + 8).equals("soun")) continue;
            int[] mdhd = child(mdia[0], mdia[1], "mdhd");
            int[] stbl = path(mdia, "minf", "stbl");
            if (mdhd == null || stbl == null) continue;
            // mdhd: version 1 has 64-bit times before the time scale
            sampleRate = (int) u32(mdhd[0] + (data[mdhd[0]] == 1 ? 20 : 12));
            readSampleTable(stbl, listener);
            return;
        }
        throw new IOException("No sound track");
    }

    private void readSampleTable(int[] stbl, ProgressListener listener) throws IOException {
        int[] stsdBox = child(stbl[0], stbl[1], "stsd");
        int[] stts = child(stbl[0], stbl[1], "stts");
        int[] stsz = child(stbl[0], stbl[1], "stsz");
        int[] stsc = child(stbl[0], stbl[1], "stsc");
        int[] stco = child(stbl[0], stbl[1], "stco");
        int[] co64 = child(stbl[0], stbl[1], "co64");
        if (stsdBox == null || stts == null || stsz == null || stsc == null || (stco == null && co64 == null)) {
            throw new IOException("Incomplete sample table");
        }
        stsd = new byte[stsdBox[1] - stsdBox[0] + 8];
        System.arraycopy(data, stsdBox[0] - 8, stsd, 0, stsd.length);
        if (u32(stts[0] + 4) > 0) samplesPerFrame = (int) u32(stts[0] + 12);

        int fixedSize = (int) u32(stsz[0] + 4);
        int sampleCount = (int) u32(stsz[0] + 8);
        int chunkCount = (int) u32((co64 != null ? co64 : stco)[0] + 4);
        int entries = (int) u32(stsc[0] + 4);
        int sample = 0;
        for (int chunk = 1, entry = 0; chunk <= chunkCount && sample < sampleCount; chunk++) {
            // stsc entries: first chunk, samples per chunk, description index; each runs to the next
            while (entry + 1 < entries && u32(stsc[0] + 8 + (entry + 1) * 12) <= chunk) entry++;
            int perChunk = (int) u32(stsc[0] + 8 + entry * 12 + 4);
            long offset = co64 != null ? u32(co64[0] + 8 + (chunk - 1) * 8) << 32 | u32(co64[0] + 12 + (chunk - 1) * 8)
                    : u32(stco[0] + 8 + (chunk - 1) * 4);
            for (int i = 0; i < perChunk && sample < sampleCount; i++, sample++) {
                long size = fixedSize != 0 ? fixedSize : u32(stsz[0] + 12 + sample * 4);
                if (offset + size > data.length) throw new IOException("Sample beyond the file's end");
                frames.add(new long[]{offset, size});
                offset += size;
            }
            if (!listener.reportProgress((double) sample / sampleCount)) return;
        }
    }

    /** moov for frames start .. start + count - 1 stored in one chunk at chunkOffset. */
    private byte[] moov(int start, int count, long chunkOffset) throws IOException {
        long duration = (long) count * samplesPerFrame;
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        ByteArrayOutputStream sizes = new ByteArrayOutputStream();
        for (int i = start; i < start + count; i++) sizes.write(int32(frames.get(i)[1]));
        byte[] stbl = box("stbl", concat(stsd,
                box("stts", concat(int32(0), int32(1), int32(count), int32(samplesPerFrame))),
                box("stsc", concat(int32(0), int32(1), int32(1), int32(count), int32(1))),
                box("stsz", concat(int32(0), int32(0), int32(count), sizes.toByteArray())),
                box("stco", concat(int32(0), int32(1), int32(chunkOffset)))));
        byte[] minf = box("minf", concat(
                box("smhd", concat(int32(0), int32(0))),
                box("dinf", box("dref", concat(int32(0), int32(1), box("url ", int32(1))))),
                stbl));
        byte[] mdia = box("mdia", concat(
                box("mdhd", concat(int32(0), int32(0), int32(0), int32(sampleRate), int32(duration), int32(0x55c40000L))),
                box("hdlr", concat(int32(0), int32(0), ascii("soun"), new byte[12], ascii("SoundHandler\0"))),
                minf));
        byte[] tkhd = box("tkhd", concat(int32(3), int32(0), int32(0), int32(1), int32(0), int32(duration),
                new byte[8], int32(0), int32(0x01000000), ints(matrix), int32(0), int32(0)));
        byte[] mvhd = box("mvhd", concat(int32(0), int32(0), int32(0), int32(sampleRate), int32(duration),
                int32(0x10000), int32(0x01000000), new byte[8], ints(matrix), new byte[24], int32(2)));
        return box("moov", concat(mvhd, box("trak", concat(tkhd, mdia))));
    }

    // ---- boxes ----

    private long u32(int pos) {
        return (data[pos] & 0xffL) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
    }

    private String type(int pos) {
        return pos + 4 <= data.length ? new String(data, pos, 4, java.nio.charset.StandardCharsets.ISO_8859_1) : "";
    }

    /** The size of the box at pos (a size of 0 runs to the file's end). */
    private long boxSize(int pos) {
        long size = u32(pos);
        if (size == 1) size = u32(pos + 8) << 32 | u32(pos + 12);
        return size == 0 ? data.length - pos : size;
    }

    /** The position of the first box of that type at or after pos and before end, or -1. */
    private int next(int pos, int end, String type) {
        while (pos + 8 <= end) {
            long size = boxSize(pos);
            if (size < 8 || pos + size > end) return -1;
            if (type(pos + 4).equals(type)) return pos;
            pos += (int) size;
        }
        return -1;
    }

    /** {content start, content end} of the first box of that type in start..end, or null. */
    private int[] child(int start, int end, String type) {
        int pos = next(start, end, type);
        if (pos < 0) return null;
        int header = u32(pos) == 1 ? 16 : 8;
        return new int[]{pos + header, pos + (int) boxSize(pos)};
    }

    private int[] path(int[] box, String... types) {
        for (String type : types) {
            if (box == null) return null;
            box = child(box[0], box[1], type);
        }
        return box;
    }

    private static byte[] box(String type, byte[] content) throws IOException {
        return concat(int32(content.length + 8), ascii(type), content);
    }

    private static byte[] int32(long value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    private static byte[] ints(int[] values) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        for (int value : values) dataOut.writeInt(value);
        return out.toByteArray();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    private static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part);
        return out.toByteArray();
    }
}
