package app.forms;

public class MathUtils {
    public static int pow(int base, int exponent) {
        int result = 1;
        for (int i = 0; i < exponent; i++) result *= base;
        return result;
    }
}
