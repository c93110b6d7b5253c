/*
 * Fixed lookup tables of font style names, weights and Roboto file names, plus a rule that sorts a
 * weight and style name into a priority label. Lists that form pairs share index positions, so
 * their order must not change independently.
 */
package caldaza.typeface.commons;

import java.util.Arrays;
import java.util.List;

public class FontStyles {

    /**
     * Parallel to styleWeights by index. For example, index 6 is "Bold Italic" and styleWeights[6]
     * is 700. Italic entries reuse the weight of their upright style.
     */
    public static final List<String> styleNames = Arrays.asList(
            "Regular", "Bold", "Medium", "Light", "Thin",
            "Italic", "Bold Italic", "Medium Italic", "Light Italic", "Thin Italic"
    );

    public static final List<Integer> styleWeights = Arrays.asList(
            400, 700, 500, 300, 100,
            400, 700, 500, 300, 100
    );

    /**
     * Sixteen file names. The order follows weight and condensed grouping, not the order of
     * styleNames.
     */
    public static final List<String> robotoFileNames = Arrays.asList(
            "Roboto-Thin.ttf", "Roboto-ThinItalic.ttf",
            "Roboto-Light.ttf", "Roboto-LightItalic.ttf", "Roboto-Regular.ttf",
            "Roboto-Italic.ttf",
            "Roboto-Medium.ttf", "Roboto-MediumItalic.ttf", "Roboto-Bold.ttf",
            "Roboto-BoldItalic.ttf", "RobotoCondensed-Light.ttf",
            "RobotoCondensed-LightItalic.ttf", "RobotoCondensed-Regular.ttf",
            "RobotoCondensed-Italic.ttf", "RobotoCondensed-Bold.ttf", "RobotoCondensed-BoldItalic.ttf"
    );

    /**
     * Parallel to fontStyleWeights: each weight from 100 to 900 appears twice, once for the
     * upright name and once for the Italic name at the next index.
     */
    public static final List<String> fontStyleNames = Arrays.asList(
            "Thin", "Thin Italic", "ExtraLight", "ExtraLight Italic", "Light", "Light Italic",
            "Regular", "Italic", "Medium", "Medium Italic", "SemiBold", "SemiBold Italic",
            "Bold", "Bold Italic", "ExtraBold", "ExtraBold Italic", "Black", "Black Italic"
    );

    public static final List<Integer> fontStyleWeights = Arrays.asList(
            100, 100, 200, 200, 300, 300, 400, 400, 500, 500, 600, 600, 700, 700, 800, 800, 900, 900
    );

    /**
     * Weights 100 and 300 are always "Low Priority". Any other weight is "Low Priority" only when
     * the name contains "Italic". For example, (400, "Regular") gives High, (400, "Italic") gives
     * Low and (300, "Light") gives Low. The check is case-sensitive.
     */
    public static String getPriority(int weight, String name) {
        boolean isItalic = name.contains("Italic");

        return weight == 100 || weight == 300 ?
                "Low Priority" :
                isItalic ? "Low Priority" : "High Priority";
    }
}
