package alive.zeusees.activedetection;

/**
 * Stand-in for the native liveness model (not served). It computes from the frame's luma plane:
 * -1 when it holds no face (a blank plane), else where the bright region lies: 0 at the centre,
 * 1 to the left or right, 2 above, 3 below.
 */
public class AliveDetection {
    private static final double CENTRE = 0.15;

    public static long init(String modelPath) {
        return 1;
    }

    public static int detect(byte[] nv21, int width, int height, long handle) {
        int size = Math.min(width * height, nv21 == null ? 0 : nv21.length);
        if (size == 0) {
            return -1;
        }
        int min = 255, max = 0;
        for (int i = 0; i < size; i++) {
            int luma = nv21[i] & 0xff;
            min = Math.min(min, luma);
            max = Math.max(max, luma);
        }
        if (max - min < 16) {
            return -1;
        }
        int threshold = (min + max) / 2;
        long sumX = 0, sumY = 0, count = 0;
        for (int i = 0; i < size; i++) {
            if ((nv21[i] & 0xff) > threshold) {
                sumX += i % width;
                sumY += i / width;
                count++;
            }
        }
        double dx = (double) sumX / count / width - 0.5;
        double dy = (double) sumY / count / height - 0.5;
        if (Math.abs(dx) < CENTRE && Math.abs(dy) < CENTRE) {
            return 0;
        }
        if (Math.abs(dx) >= Math.abs(dy)) {
            return 1;
        }
        return dy < 0 ? 2 : 3;
    }
}
