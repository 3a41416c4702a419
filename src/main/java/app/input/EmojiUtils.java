package app.input;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.jallenia.huazhi.R;

import java.util.ArrayList;
import java.util.List;

public final class EmojiUtils {
    public static final String TAG = "EmOjI-@-#-eMoji";

	private final static SparseIntArray singleEmojis = new SparseIntArray(846);
	public static char marker = '\u0001';
	private final static SparseIntArray privateUseEmojis = new SparseIntArray(471);


	private static Rect sBounds;
	private static String ELLIPSIS = "\u2026";
	private static int defaultColor = Color.BLACK;
	// 表中的值 -1 仅表示该字符已收录
	static {
		// build singleEmojis
		singleEmojis.put(128516, -1);
		singleEmojis.put(128515, -1);
		singleEmojis.put(128522, -1);
		singleEmojis.put(128521, -1);
		singleEmojis.put(128525, -1);
		singleEmojis.put(128536, -1);
		singleEmojis.put(128538, -1);
		singleEmojis.put(128540, -1);
		singleEmojis.put(128541, -1);
		singleEmojis.put(128563, -1);
		singleEmojis.put(128513, -1);
		singleEmojis.put(128532, -1);
		singleEmojis.put(128524, -1);
		singleEmojis.put(128530, -1);
		singleEmojis.put(128542, -1);
		singleEmojis.put(128547, -1);
		singleEmojis.put(128546, -1);
		singleEmojis.put(128514, -1);
		singleEmojis.put(128557, -1);
		singleEmojis.put(128554, -1);
		singleEmojis.put(128549, -1);
		singleEmojis.put(128560, -1);
		singleEmojis.put(128531, -1);
		singleEmojis.put(128552, -1);
		singleEmojis.put(128561, -1);
		singleEmojis.put(128544, -1);
		singleEmojis.put(128545, -1);
		singleEmojis.put(128534, -1);
		singleEmojis.put(128567, -1);
		singleEmojis.put(128562, -1);
		singleEmojis.put(128127, -1);
		singleEmojis.put(128527, -1);
		singleEmojis.put(128102, -1);
		singleEmojis.put(128103, -1);
		singleEmojis.put(128104, -1);
		singleEmojis.put(128105, -1);
		singleEmojis.put(128124, -1);
		singleEmojis.put(128125, -1);
		singleEmojis.put(128169, -1);
		singleEmojis.put(128162, -1);
		singleEmojis.put(128166, -1);
		singleEmojis.put(128164, -1);
		singleEmojis.put(128168, -1);
		singleEmojis.put(128066, -1);
		singleEmojis.put(128064, -1);
		singleEmojis.put(128067, -1);
		singleEmojis.put(128068, -1);
		singleEmojis.put(128077, -1);
		singleEmojis.put(128078, -1);
		singleEmojis.put(128076, -1);
		singleEmojis.put(128074, -1);
		singleEmojis.put(9994, -1);
		singleEmojis.put(9996, -1);
		singleEmojis.put(128070, -1);
		singleEmojis.put(128071, -1);
		singleEmojis.put(128073, -1);
		singleEmojis.put(128072, -1);
		singleEmojis.put(128591, -1);
		singleEmojis.put(128079, -1);
		singleEmojis.put(128170, -1);
		singleEmojis.put(128081, -1);
		singleEmojis.put(128082, -1);
		singleEmojis.put(128087, -1);
		singleEmojis.put(128096, -1);
		singleEmojis.put(128089, -1);
		singleEmojis.put(127872, -1);
		singleEmojis.put(128132, -1);
		singleEmojis.put(10084, -1);
		singleEmojis.put(128148, -1);
		singleEmojis.put(128099, -1);
		singleEmojis.put(128141, -1);
		singleEmojis.put(128142, -1);
		singleEmojis.put(128054, -1);
		singleEmojis.put(128049, -1);
		singleEmojis.put(128045, -1);
		singleEmojis.put(128056, -1);
		singleEmojis.put(128047, -1);
		singleEmojis.put(128040, -1);
		singleEmojis.put(128055, -1);
		singleEmojis.put(128046, -1);
		singleEmojis.put(128053, -1);
		singleEmojis.put(128020, -1);
		singleEmojis.put(128027, -1);
		singleEmojis.put(128025, -1);
		singleEmojis.put(128044, -1);
		singleEmojis.put(127801, -1);
		singleEmojis.put(127803, -1);
		singleEmojis.put(127809, -1);
		singleEmojis.put(127811, -1);
		singleEmojis.put(127796, -1);
		singleEmojis.put(127769, -1);
		singleEmojis.put(11088, -1);
		singleEmojis.put(9728, -1);
		singleEmojis.put(9729, -1);
		singleEmojis.put(9889, -1);
		singleEmojis.put(9748, -1);
		singleEmojis.put(9924, -1);
		singleEmojis.put(128123, -1);
		singleEmojis.put(127877, -1);
		singleEmojis.put(127876, -1);
		singleEmojis.put(127873, -1);
		singleEmojis.put(127881, -1);
		singleEmojis.put(127880, -1);
		singleEmojis.put(128247, -1);
		singleEmojis.put(128191, -1);
		singleEmojis.put(128187, -1);
		singleEmojis.put(128241, -1);
		singleEmojis.put(128276, -1);
		singleEmojis.put(128274, -1);
		singleEmojis.put(128273, -1);
		singleEmojis.put(128701, -1);
		singleEmojis.put(128163, -1);
		singleEmojis.put(128299, -1);
		singleEmojis.put(128138, -1);
		singleEmojis.put(128137, -1);
		singleEmojis.put(128176, -1);
		singleEmojis.put(127908, -1);
		singleEmojis.put(127925, -1);
		singleEmojis.put(127928, -1);
		singleEmojis.put(126980, -1);
		singleEmojis.put(127936, -1);
		singleEmojis.put(9917, -1);
		singleEmojis.put(127934, -1);
		singleEmojis.put(128663, -1);
		singleEmojis.put(128659, -1);
		singleEmojis.put(128658, -1);
		singleEmojis.put(128657, -1);
		singleEmojis.put(128690, -1);
		singleEmojis.put(9888, -1);
		singleEmojis.put(127968, -1);
		singleEmojis.put(127973, -1);
		singleEmojis.put(9962, -1);
		singleEmojis.put(9973, -1);
		singleEmojis.put(9992, -1);
		singleEmojis.put(127942, -1);
		singleEmojis.put(127946, -1);
		singleEmojis.put(9749, -1);
		singleEmojis.put(127866, -1);
		singleEmojis.put(127828, -1);
		singleEmojis.put(127839, -1);
		singleEmojis.put(127843, -1);
		singleEmojis.put(127834, -1);
		singleEmojis.put(127838, -1);
		singleEmojis.put(127846, -1);
		singleEmojis.put(127874, -1);
		singleEmojis.put(127822, -1);
		singleEmojis.put(127818, -1);
		singleEmojis.put(127817, -1);
		singleEmojis.put(127827, -1);
		singleEmojis.put(128697, -1);
		singleEmojis.put(128698, -1);
		singleEmojis.put(127975, -1);
		singleEmojis.put(169, -1);
		singleEmojis.put(174, -1);
		singleEmojis.put(8482, -1);
		singleEmojis.put(10060, -1);
		singleEmojis.put(11093, -1);
		singleEmojis.put(128345, -1);

		// build privateUseEmojis
		privateUseEmojis.put(57345, -1);
		privateUseEmojis.put(57346, -1);
		privateUseEmojis.put(57348, -1);
		privateUseEmojis.put(57349, -1);
		privateUseEmojis.put(57352, -1);
		privateUseEmojis.put(57354, -1);
		privateUseEmojis.put(57356, -1);
		privateUseEmojis.put(57357, -1);
		privateUseEmojis.put(57358, -1);
		privateUseEmojis.put(57360, -1);
		privateUseEmojis.put(57361, -1);
		privateUseEmojis.put(57902, -1);
		privateUseEmojis.put(57903, -1);
		privateUseEmojis.put(57904, -1);
		privateUseEmojis.put(57905, -1);
		privateUseEmojis.put(57934, -1);
		privateUseEmojis.put(57935, -1);
		privateUseEmojis.put(57938, -1);
		privateUseEmojis.put(58117, -1);
		privateUseEmojis.put(58119, -1);
		privateUseEmojis.put(58127, -1);
		privateUseEmojis.put(58128, -1);
		privateUseEmojis.put(58129, -1);
		privateUseEmojis.put(58130, -1);
		privateUseEmojis.put(58132, -1);
		privateUseEmojis.put(58136, -1);
		privateUseEmojis.put(58137, -1);
		privateUseEmojis.put(58140, -1);
		privateUseEmojis.put(58146, -1);
		privateUseEmojis.put(58149, -1);
		privateUseEmojis.put(58159, -1);
		privateUseEmojis.put(58160, -1);
		privateUseEmojis.put(58161, -1);
		privateUseEmojis.put(58162, -1);
		privateUseEmojis.put(58164, -1);
		privateUseEmojis.put(58169, -1);
		privateUseEmojis.put(58170, -1);
		privateUseEmojis.put(58171, -1);
		privateUseEmojis.put(58174, -1);
		privateUseEmojis.put(58180, -1);
		privateUseEmojis.put(58181, -1);
		privateUseEmojis.put(58182, -1);
		privateUseEmojis.put(58183, -1);
		privateUseEmojis.put(58184, -1);
		privateUseEmojis.put(58187, -1);
		privateUseEmojis.put(58369, -1);
		privateUseEmojis.put(58370, -1);
		privateUseEmojis.put(58371, -1);
		privateUseEmojis.put(58372, -1);
		privateUseEmojis.put(58373, -1);
		privateUseEmojis.put(58374, -1);
		privateUseEmojis.put(58375, -1);
		privateUseEmojis.put(58376, -1);
		privateUseEmojis.put(58379, -1);
		privateUseEmojis.put(58380, -1);
		privateUseEmojis.put(58410, -1);
		privateUseEmojis.put(58413, -1);
		privateUseEmojis.put(58416, -1);
		privateUseEmojis.put(58417, -1);
		privateUseEmojis.put(58418, -1);
		privateUseEmojis.put(58381, -1);
		privateUseEmojis.put(58382, -1);
		privateUseEmojis.put(58383, -1);
		privateUseEmojis.put(58399, -1);
		privateUseEmojis.put(58400, -1);
		privateUseEmojis.put(58401, -1);
		privateUseEmojis.put(58384, -1);
		privateUseEmojis.put(58385, -1);
		privateUseEmojis.put(58386, -1);
		privateUseEmojis.put(58387, -1);
		privateUseEmojis.put(58390, -1);
		privateUseEmojis.put(58391, -1);
		privateUseEmojis.put(58392, -1);
		privateUseEmojis.put(58393, -1);
		privateUseEmojis.put(58394, -1);
		privateUseEmojis.put(58395, -1);
		privateUseEmojis.put(58396, -1);
		privateUseEmojis.put(58397, -1);
		privateUseEmojis.put(58439, -1);
		privateUseEmojis.put(58440, -1);
		privateUseEmojis.put(58656, -1);
		privateUseEmojis.put(58661, -1);
		privateUseEmojis.put(58663, -1);
		privateUseEmojis.put(58667, -1);
		privateUseEmojis.put(58670, -1);
		privateUseEmojis.put(58673, -1);
		privateUseEmojis.put(58679, -1);

		singleEmojis.put(128512, -1);
		singleEmojis.put(9786, -1);
		singleEmojis.put(128535, -1);
		singleEmojis.put(128537, -1);
		singleEmojis.put(128539, -1);
		singleEmojis.put(128517, -1);
		singleEmojis.put(128553, -1);
		singleEmojis.put(128555, -1);
		singleEmojis.put(128548, -1);
		singleEmojis.put(128518, -1);
		singleEmojis.put(128523, -1);
		singleEmojis.put(128526, -1);
		singleEmojis.put(128564, -1);
		singleEmojis.put(128565, -1);
		singleEmojis.put(128543, -1);
		singleEmojis.put(128550, -1);
		singleEmojis.put(128551, -1);
		singleEmojis.put(128520, -1);
		singleEmojis.put(128558, -1);
		singleEmojis.put(128556, -1);
		singleEmojis.put(128528, -1);
		singleEmojis.put(128533, -1);
		singleEmojis.put(128559, -1);
		singleEmojis.put(128566, -1);
		singleEmojis.put(128519, -1);
		singleEmojis.put(128529, -1);
		singleEmojis.put(128114, -1);
		singleEmojis.put(128115, -1);
		singleEmojis.put(128110, -1);
		singleEmojis.put(128119, -1);
		singleEmojis.put(128130, -1);
		singleEmojis.put(128118, -1);
		singleEmojis.put(128116, -1);
		singleEmojis.put(128117, -1);
		singleEmojis.put(128113, -1);
		singleEmojis.put(128120, -1);
		singleEmojis.put(128570, -1);
		singleEmojis.put(128568, -1);
		singleEmojis.put(128571, -1);
		singleEmojis.put(128573, -1);
		singleEmojis.put(128572, -1);
		singleEmojis.put(128576, -1);
		singleEmojis.put(128575, -1);
		singleEmojis.put(128569, -1);
		singleEmojis.put(128574, -1);
		singleEmojis.put(128121, -1);
		singleEmojis.put(128122, -1);
		singleEmojis.put(128584, -1);
		singleEmojis.put(128585, -1);
		singleEmojis.put(128586, -1);
		singleEmojis.put(128128, -1);
		singleEmojis.put(128293, -1);
		singleEmojis.put(10024, -1);
		singleEmojis.put(127775, -1);
		singleEmojis.put(128171, -1);
		singleEmojis.put(128165, -1);
		singleEmojis.put(128167, -1);
		singleEmojis.put(128069, -1);
		singleEmojis.put(128075, -1);
		singleEmojis.put(9995, -1);
		singleEmojis.put(128080, -1);
		singleEmojis.put(128588, -1);
		singleEmojis.put(9757, -1);
		singleEmojis.put(128694, -1);
		singleEmojis.put(127939, -1);
		singleEmojis.put(128131, -1);
		singleEmojis.put(128107, -1);
		singleEmojis.put(128106, -1);
		singleEmojis.put(128108, -1);
		singleEmojis.put(128109, -1);
		singleEmojis.put(128143, -1);
		singleEmojis.put(128145, -1);
		singleEmojis.put(128111, -1);
		singleEmojis.put(128582, -1);
		singleEmojis.put(128581, -1);
		singleEmojis.put(128129, -1);
		singleEmojis.put(128587, -1);
		singleEmojis.put(128134, -1);
		singleEmojis.put(128135, -1);
		singleEmojis.put(128133, -1);
		singleEmojis.put(128112, -1);
		singleEmojis.put(128590, -1);
		singleEmojis.put(128589, -1);
		singleEmojis.put(128583, -1);
		singleEmojis.put(127913, -1);
		singleEmojis.put(128095, -1);
		singleEmojis.put(128094, -1);
		singleEmojis.put(128097, -1);
		singleEmojis.put(128098, -1);
		singleEmojis.put(128085, -1);
		singleEmojis.put(128084, -1);
		singleEmojis.put(128090, -1);
		singleEmojis.put(127933, -1);
		singleEmojis.put(128086, -1);
		singleEmojis.put(128088, -1);
		singleEmojis.put(128188, -1);
		singleEmojis.put(128092, -1);
		singleEmojis.put(128093, -1);
		singleEmojis.put(128091, -1);
		singleEmojis.put(128083, -1);
		singleEmojis.put(127746, -1);
		singleEmojis.put(128155, -1);
		singleEmojis.put(128153, -1);
		singleEmojis.put(128156, -1);
		singleEmojis.put(128154, -1);
		singleEmojis.put(128151, -1);
		singleEmojis.put(128147, -1);
		singleEmojis.put(128149, -1);
		singleEmojis.put(128150, -1);
		singleEmojis.put(128158, -1);
		singleEmojis.put(128152, -1);
		singleEmojis.put(128140, -1);
		singleEmojis.put(128139, -1);
		singleEmojis.put(128100, -1);
		singleEmojis.put(128101, -1);
		singleEmojis.put(128172, -1);
		singleEmojis.put(128173, -1);
		singleEmojis.put(128058, -1);
		singleEmojis.put(128057, -1);
		singleEmojis.put(128048, -1);
		singleEmojis.put(128059, -1);
		singleEmojis.put(128061, -1);
		singleEmojis.put(128023, -1);
		singleEmojis.put(128018, -1);
		singleEmojis.put(128052, -1);
		singleEmojis.put(128017, -1);
		singleEmojis.put(128024, -1);
		singleEmojis.put(128060, -1);
		singleEmojis.put(128039, -1);
		singleEmojis.put(128038, -1);
		singleEmojis.put(128036, -1);
		singleEmojis.put(128037, -1);
		singleEmojis.put(128035, -1);
		singleEmojis.put(128013, -1);
		singleEmojis.put(128034, -1);
		singleEmojis.put(128029, -1);
		singleEmojis.put(128028, -1);
		singleEmojis.put(128030, -1);
		singleEmojis.put(128012, -1);
		singleEmojis.put(128026, -1);
		singleEmojis.put(128032, -1);
		singleEmojis.put(128031, -1);
		singleEmojis.put(128051, -1);
		singleEmojis.put(128011, -1);
		singleEmojis.put(128004, -1);
		singleEmojis.put(128015, -1);
		singleEmojis.put(128000, -1);
		singleEmojis.put(128003, -1);
		singleEmojis.put(128005, -1);
		singleEmojis.put(128007, -1);
		singleEmojis.put(128009, -1);
		singleEmojis.put(128014, -1);
		singleEmojis.put(128016, -1);
		singleEmojis.put(128019, -1);
		singleEmojis.put(128021, -1);
		singleEmojis.put(128022, -1);
		singleEmojis.put(128001, -1);
		singleEmojis.put(128002, -1);
		singleEmojis.put(128050, -1);
		singleEmojis.put(128033, -1);
		singleEmojis.put(128010, -1);
		singleEmojis.put(128043, -1);
		singleEmojis.put(128042, -1);
		singleEmojis.put(128006, -1);
		singleEmojis.put(128008, -1);
		singleEmojis.put(128041, -1);
		singleEmojis.put(128062, -1);
		singleEmojis.put(128144, -1);
		singleEmojis.put(127800, -1);
		singleEmojis.put(127799, -1);
		singleEmojis.put(127808, -1);
		singleEmojis.put(127802, -1);
		singleEmojis.put(127810, -1);
		singleEmojis.put(127807, -1);
		singleEmojis.put(127806, -1);
		singleEmojis.put(127812, -1);
		singleEmojis.put(127797, -1);
		singleEmojis.put(127794, -1);
		singleEmojis.put(127795, -1);
		singleEmojis.put(127792, -1);
		singleEmojis.put(127793, -1);
		singleEmojis.put(127804, -1);
		singleEmojis.put(127760, -1);
		singleEmojis.put(127774, -1);
		singleEmojis.put(127773, -1);
		singleEmojis.put(127770, -1);
		singleEmojis.put(127761, -1);
		singleEmojis.put(127762, -1);
		singleEmojis.put(127763, -1);
		singleEmojis.put(127764, -1);
		singleEmojis.put(127765, -1);
		singleEmojis.put(127766, -1);
		singleEmojis.put(127767, -1);
		singleEmojis.put(127768, -1);
		singleEmojis.put(127772, -1);
		singleEmojis.put(127771, -1);
		singleEmojis.put(127757, -1);
		singleEmojis.put(127758, -1);
		singleEmojis.put(127759, -1);
		singleEmojis.put(127755, -1);
		singleEmojis.put(127756, -1);
		singleEmojis.put(127776, -1);
		singleEmojis.put(9925, -1);
		singleEmojis.put(10052, -1);
		singleEmojis.put(127744, -1);
		singleEmojis.put(127745, -1);
		singleEmojis.put(127752, -1);
		singleEmojis.put(127754, -1);
		singleEmojis.put(127885, -1);
		singleEmojis.put(128157, -1);
		singleEmojis.put(127886, -1);
		singleEmojis.put(127890, -1);
		singleEmojis.put(127891, -1);
		singleEmojis.put(127887, -1);
		singleEmojis.put(127878, -1);
		singleEmojis.put(127879, -1);
		singleEmojis.put(127888, -1);
		singleEmojis.put(127889, -1);
		singleEmojis.put(127875, -1);
		singleEmojis.put(127883, -1);
		singleEmojis.put(127882, -1);
		singleEmojis.put(127884, -1);
		singleEmojis.put(128302, -1);
		singleEmojis.put(127909, -1);
		singleEmojis.put(128249, -1);
		singleEmojis.put(128252, -1);
		singleEmojis.put(128192, -1);
		singleEmojis.put(128189, -1);
		singleEmojis.put(128190, -1);
		singleEmojis.put(9742, -1);
		singleEmojis.put(128222, -1);
		singleEmojis.put(128223, -1);
		singleEmojis.put(128224, -1);
		singleEmojis.put(128225, -1);
		singleEmojis.put(128250, -1);
		singleEmojis.put(128251, -1);
		singleEmojis.put(128266, -1);
		singleEmojis.put(128265, -1);
		singleEmojis.put(128264, -1);
		singleEmojis.put(128263, -1);
		singleEmojis.put(128277, -1);
		singleEmojis.put(128226, -1);
		singleEmojis.put(128227, -1);
		singleEmojis.put(9203, -1);
		singleEmojis.put(8987, -1);
		singleEmojis.put(9200, -1);
		singleEmojis.put(8986, -1);
		singleEmojis.put(128275, -1);
		singleEmojis.put(128271, -1);
		singleEmojis.put(128272, -1);
		singleEmojis.put(128270, -1);
		singleEmojis.put(128161, -1);
		singleEmojis.put(128294, -1);
		singleEmojis.put(128262, -1);
		singleEmojis.put(128261, -1);
		singleEmojis.put(128268, -1);
		singleEmojis.put(128267, -1);
		singleEmojis.put(128269, -1);
		singleEmojis.put(128705, -1);
		singleEmojis.put(128704, -1);
		singleEmojis.put(128703, -1);
		singleEmojis.put(128295, -1);
		singleEmojis.put(128297, -1);
		singleEmojis.put(128296, -1);
		singleEmojis.put(128682, -1);
		singleEmojis.put(128684, -1);
		singleEmojis.put(128298, -1);
		singleEmojis.put(128180, -1);
		singleEmojis.put(128181, -1);
		singleEmojis.put(128183, -1);
		singleEmojis.put(128182, -1);
		singleEmojis.put(128179, -1);
		singleEmojis.put(128184, -1);
		singleEmojis.put(128242, -1);
		singleEmojis.put(128231, -1);
		singleEmojis.put(128229, -1);
		singleEmojis.put(128228, -1);
		singleEmojis.put(9993, -1);
		singleEmojis.put(128233, -1);
		singleEmojis.put(128232, -1);
		singleEmojis.put(128239, -1);
		singleEmojis.put(128235, -1);
		singleEmojis.put(128234, -1);
		singleEmojis.put(128236, -1);
		singleEmojis.put(128237, -1);
		singleEmojis.put(128238, -1);
		singleEmojis.put(128230, -1);
		singleEmojis.put(128221, -1);
		singleEmojis.put(128196, -1);
		singleEmojis.put(128195, -1);
		singleEmojis.put(128209, -1);
		singleEmojis.put(128202, -1);
		singleEmojis.put(128200, -1);
		singleEmojis.put(128201, -1);
		singleEmojis.put(128220, -1);
		singleEmojis.put(128203, -1);
		singleEmojis.put(128197, -1);
		singleEmojis.put(128198, -1);
		singleEmojis.put(128199, -1);
		singleEmojis.put(128193, -1);
		singleEmojis.put(128194, -1);
		singleEmojis.put(9986, -1);
		singleEmojis.put(128204, -1);
		singleEmojis.put(128206, -1);
		singleEmojis.put(10002, -1);
		singleEmojis.put(9999, -1);
		singleEmojis.put(128207, -1);
		singleEmojis.put(128208, -1);
		singleEmojis.put(128213, -1);
		singleEmojis.put(128215, -1);
		singleEmojis.put(128216, -1);
		singleEmojis.put(128217, -1);
		singleEmojis.put(128211, -1);
		singleEmojis.put(128212, -1);
		singleEmojis.put(128210, -1);
		singleEmojis.put(128218, -1);
		singleEmojis.put(128214, -1);
		singleEmojis.put(128278, -1);
		singleEmojis.put(128219, -1);
		singleEmojis.put(128300, -1);
		singleEmojis.put(128301, -1);
		singleEmojis.put(128240, -1);
		singleEmojis.put(127912, -1);
		singleEmojis.put(127916, -1);
		singleEmojis.put(127911, -1);
		singleEmojis.put(127932, -1);
		singleEmojis.put(127926, -1);
		singleEmojis.put(127929, -1);
		singleEmojis.put(127931, -1);
		singleEmojis.put(127930, -1);
		singleEmojis.put(127927, -1);
		singleEmojis.put(128126, -1);
		singleEmojis.put(127918, -1);
		singleEmojis.put(127183, -1);
		singleEmojis.put(127924, -1);
		singleEmojis.put(127922, -1);
		singleEmojis.put(127919, -1);
		singleEmojis.put(127944, -1);
		singleEmojis.put(9918, -1);
		singleEmojis.put(127921, -1);
		singleEmojis.put(127945, -1);
		singleEmojis.put(127923, -1);
		singleEmojis.put(9971, -1);
		singleEmojis.put(128693, -1);
		singleEmojis.put(128692, -1);
		singleEmojis.put(127937, -1);
		singleEmojis.put(127943, -1);
		singleEmojis.put(127935, -1);
		singleEmojis.put(127938, -1);
		singleEmojis.put(127940, -1);
		singleEmojis.put(127907, -1);
		singleEmojis.put(127861, -1);
		singleEmojis.put(127862, -1);
		singleEmojis.put(127868, -1);
		singleEmojis.put(127867, -1);
		singleEmojis.put(127864, -1);
		singleEmojis.put(127865, -1);
		singleEmojis.put(127863, -1);
		singleEmojis.put(127860, -1);
		singleEmojis.put(127829, -1);
		singleEmojis.put(127831, -1);
		singleEmojis.put(127830, -1);
		singleEmojis.put(127837, -1);
		singleEmojis.put(127835, -1);
		singleEmojis.put(127844, -1);
		singleEmojis.put(127857, -1);
		singleEmojis.put(127845, -1);
		singleEmojis.put(127833, -1);
		singleEmojis.put(127832, -1);
		singleEmojis.put(127836, -1);
		singleEmojis.put(127858, -1);
		singleEmojis.put(127842, -1);
		singleEmojis.put(127841, -1);
		singleEmojis.put(127859, -1);
		singleEmojis.put(127849, -1);
		singleEmojis.put(127854, -1);
		singleEmojis.put(127848, -1);
		singleEmojis.put(127847, -1);
		singleEmojis.put(127856, -1);
		singleEmojis.put(127850, -1);
		singleEmojis.put(127851, -1);
		singleEmojis.put(127852, -1);
		singleEmojis.put(127853, -1);
		singleEmojis.put(127855, -1);
		singleEmojis.put(127823, -1);
		singleEmojis.put(127819, -1);
		singleEmojis.put(127826, -1);
		singleEmojis.put(127815, -1);
		singleEmojis.put(127825, -1);
		singleEmojis.put(127816, -1);
		singleEmojis.put(127820, -1);
		singleEmojis.put(127824, -1);
		singleEmojis.put(127821, -1);
		singleEmojis.put(127840, -1);
		singleEmojis.put(127814, -1);
		singleEmojis.put(127813, -1);
		singleEmojis.put(127805, -1);
		singleEmojis.put(127969, -1);
		singleEmojis.put(127979, -1);
		singleEmojis.put(127970, -1);
		singleEmojis.put(127971, -1);
		singleEmojis.put(127974, -1);
		singleEmojis.put(127978, -1);
		singleEmojis.put(127977, -1);
		singleEmojis.put(127976, -1);
		singleEmojis.put(128146, -1);
		singleEmojis.put(127980, -1);
		singleEmojis.put(127972, -1);
		singleEmojis.put(127751, -1);
		singleEmojis.put(127750, -1);
		singleEmojis.put(127983, -1);
		singleEmojis.put(127984, -1);
		singleEmojis.put(9978, -1);
		singleEmojis.put(127981, -1);
		singleEmojis.put(128508, -1);
		singleEmojis.put(128510, -1);
		singleEmojis.put(128507, -1);
		singleEmojis.put(127748, -1);
		singleEmojis.put(127749, -1);
		singleEmojis.put(127747, -1);
		singleEmojis.put(128509, -1);
		singleEmojis.put(127753, -1);
		singleEmojis.put(127904, -1);
		singleEmojis.put(127905, -1);
		singleEmojis.put(9970, -1);
		singleEmojis.put(127906, -1);
		singleEmojis.put(128674, -1);
		singleEmojis.put(128676, -1);
		singleEmojis.put(128675, -1);
		singleEmojis.put(9875, -1);
		singleEmojis.put(128640, -1);
		singleEmojis.put(128186, -1);
		singleEmojis.put(128641, -1);
		singleEmojis.put(128642, -1);
		singleEmojis.put(128650, -1);
		singleEmojis.put(128649, -1);
		singleEmojis.put(128670, -1);
		singleEmojis.put(128646, -1);
		singleEmojis.put(128644, -1);
		singleEmojis.put(128645, -1);
		singleEmojis.put(128648, -1);
		singleEmojis.put(128647, -1);
		singleEmojis.put(128669, -1);
		singleEmojis.put(128651, -1);
		singleEmojis.put(128643, -1);
		singleEmojis.put(128654, -1);
		singleEmojis.put(128652, -1);
		singleEmojis.put(128653, -1);
		singleEmojis.put(128665, -1);
		singleEmojis.put(128664, -1);
		singleEmojis.put(128661, -1);
		singleEmojis.put(128662, -1);
		singleEmojis.put(128667, -1);
		singleEmojis.put(128666, -1);
		singleEmojis.put(128680, -1);
		singleEmojis.put(128660, -1);
		singleEmojis.put(128656, -1);
		singleEmojis.put(128673, -1);
		singleEmojis.put(128671, -1);
		singleEmojis.put(128672, -1);
		singleEmojis.put(128668, -1);
		singleEmojis.put(128136, -1);
		singleEmojis.put(128655, -1);
		singleEmojis.put(127915, -1);
		singleEmojis.put(128678, -1);
		singleEmojis.put(128677, -1);
		singleEmojis.put(128679, -1);
		singleEmojis.put(128304, -1);
		singleEmojis.put(9981, -1);
		singleEmojis.put(127982, -1);
		singleEmojis.put(127920, -1);
		singleEmojis.put(9832, -1);
		singleEmojis.put(128511, -1);
		singleEmojis.put(127914, -1);
		singleEmojis.put(127917, -1);
		singleEmojis.put(128205, -1);
		singleEmojis.put(128681, -1);
		singleEmojis.put(128287, -1);
		singleEmojis.put(128290, -1);
		singleEmojis.put(128291, -1);
		singleEmojis.put(11014, -1);
		singleEmojis.put(11015, -1);
		singleEmojis.put(11013, -1);
		singleEmojis.put(10145, -1);
		singleEmojis.put(128288, -1);
		singleEmojis.put(128289, -1);
		singleEmojis.put(128292, -1);
		singleEmojis.put(8599, -1);
		singleEmojis.put(8598, -1);
		singleEmojis.put(8600, -1);
		singleEmojis.put(8601, -1);
		singleEmojis.put(8596, -1);
		singleEmojis.put(8597, -1);
		singleEmojis.put(128260, -1);
		singleEmojis.put(9664, -1);
		singleEmojis.put(9654, -1);
		singleEmojis.put(128316, -1);
		singleEmojis.put(128317, -1);
		singleEmojis.put(8617, -1);
		singleEmojis.put(8618, -1);
		singleEmojis.put(8505, -1);
		singleEmojis.put(9194, -1);
		singleEmojis.put(9193, -1);
		singleEmojis.put(9195, -1);
		singleEmojis.put(9196, -1);
		singleEmojis.put(10549, -1);
		singleEmojis.put(10548, -1);
		singleEmojis.put(127383, -1);
		singleEmojis.put(128256, -1);
		singleEmojis.put(128257, -1);
		singleEmojis.put(128258, -1);
		singleEmojis.put(127381, -1);
		singleEmojis.put(127385, -1);
		singleEmojis.put(127378, -1);
		singleEmojis.put(127379, -1);
		singleEmojis.put(127382, -1);
		singleEmojis.put(128246, -1);
		singleEmojis.put(127910, -1);
		singleEmojis.put(127489, -1);
		singleEmojis.put(127535, -1);
		singleEmojis.put(127539, -1);
		singleEmojis.put(127541, -1);
		singleEmojis.put(127540, -1);
		singleEmojis.put(127538, -1);
		singleEmojis.put(127568, -1);
		singleEmojis.put(127545, -1);
		singleEmojis.put(127546, -1);
		singleEmojis.put(127542, -1);
		singleEmojis.put(127514, -1);
		singleEmojis.put(128699, -1);
		singleEmojis.put(128700, -1);
		singleEmojis.put(128702, -1);
		singleEmojis.put(128688, -1);
		singleEmojis.put(128686, -1);
		singleEmojis.put(127359, -1);
		singleEmojis.put(9855, -1);
		singleEmojis.put(128685, -1);
		singleEmojis.put(127543, -1);
		singleEmojis.put(127544, -1);
		singleEmojis.put(127490, -1);
		singleEmojis.put(9410, -1);
		singleEmojis.put(128706, -1);
		singleEmojis.put(128708, -1);
		singleEmojis.put(128709, -1);
		singleEmojis.put(128707, -1);
		singleEmojis.put(127569, -1);
		singleEmojis.put(12953, -1);
		singleEmojis.put(12951, -1);
		singleEmojis.put(127377, -1);
		singleEmojis.put(127384, -1);
		singleEmojis.put(127380, -1);
		singleEmojis.put(128683, -1);
		singleEmojis.put(128286, -1);
		singleEmojis.put(128245, -1);
		singleEmojis.put(128687, -1);
		singleEmojis.put(128689, -1);
		singleEmojis.put(128691, -1);
		singleEmojis.put(128695, -1);
		singleEmojis.put(128696, -1);
		singleEmojis.put(9940, -1);
		singleEmojis.put(10035, -1);
		singleEmojis.put(10055, -1);
		singleEmojis.put(10062, -1);
		singleEmojis.put(9989, -1);
		singleEmojis.put(10036, -1);
		singleEmojis.put(128159, -1);
		singleEmojis.put(127386, -1);
		singleEmojis.put(128243, -1);
		singleEmojis.put(128244, -1);
		singleEmojis.put(127344, -1);
		singleEmojis.put(127345, -1);
		singleEmojis.put(127374, -1);
		singleEmojis.put(127358, -1);
		singleEmojis.put(128160, -1);
		singleEmojis.put(10175, -1);
		singleEmojis.put(9851, -1);
		singleEmojis.put(9800, -1);
		singleEmojis.put(9801, -1);
		singleEmojis.put(9802, -1);
		singleEmojis.put(9803, -1);
		singleEmojis.put(9804, -1);
		singleEmojis.put(9805, -1);
		singleEmojis.put(9806, -1);
		singleEmojis.put(9807, -1);
		singleEmojis.put(9808, -1);
		singleEmojis.put(9809, -1);
		singleEmojis.put(9810, -1);
		singleEmojis.put(9811, -1);
		singleEmojis.put(9934, -1);
		singleEmojis.put(128303, -1);
		singleEmojis.put(128185, -1);
		singleEmojis.put(128178, -1);
		singleEmojis.put(128177, -1);
		singleEmojis.put(8252, -1);
		singleEmojis.put(8265, -1);
		singleEmojis.put(10071, -1);
		singleEmojis.put(10067, -1);
		singleEmojis.put(10069, -1);
		singleEmojis.put(10068, -1);
		singleEmojis.put(128285, -1);
		singleEmojis.put(128282, -1);
		singleEmojis.put(128281, -1);
		singleEmojis.put(128283, -1);
		singleEmojis.put(128284, -1);
		singleEmojis.put(128259, -1);
		singleEmojis.put(128347, -1);
		singleEmojis.put(128359, -1);
		singleEmojis.put(128336, -1);
		singleEmojis.put(128348, -1);
		singleEmojis.put(128337, -1);
		singleEmojis.put(128349, -1);
		singleEmojis.put(128338, -1);
		singleEmojis.put(128350, -1);
		singleEmojis.put(128339, -1);
		singleEmojis.put(128351, -1);
		singleEmojis.put(128340, -1);
		singleEmojis.put(128352, -1);
		singleEmojis.put(128341, -1);
		singleEmojis.put(128342, -1);
		singleEmojis.put(128343, -1);
		singleEmojis.put(128344, -1);
		singleEmojis.put(128346, -1);
		singleEmojis.put(128353, -1);
		singleEmojis.put(128354, -1);
		singleEmojis.put(128355, -1);
		singleEmojis.put(128356, -1);
		singleEmojis.put(128357, -1);
		singleEmojis.put(128358, -1);
		singleEmojis.put(10006, -1);
		singleEmojis.put(10133, -1);
		singleEmojis.put(10134, -1);
		singleEmojis.put(10135, -1);
		singleEmojis.put(9824, -1);
		singleEmojis.put(9829, -1);
		singleEmojis.put(9827, -1);
		singleEmojis.put(9830, -1);
		singleEmojis.put(128174, -1);
		singleEmojis.put(128175, -1);
		singleEmojis.put(10004, -1);
		singleEmojis.put(9745, -1);
		singleEmojis.put(128280, -1);
		singleEmojis.put(128279, -1);
		singleEmojis.put(10160, -1);
		singleEmojis.put(12336, -1);
		singleEmojis.put(12349, -1);
		singleEmojis.put(128305, -1);
		singleEmojis.put(9724, -1);
		singleEmojis.put(9723, -1);
		singleEmojis.put(9726, -1);
		singleEmojis.put(9725, -1);
		singleEmojis.put(9642, -1);
		singleEmojis.put(9643, -1);
		singleEmojis.put(128314, -1);
		singleEmojis.put(128306, -1);
		singleEmojis.put(128307, -1);
		singleEmojis.put(9899, -1);
		singleEmojis.put(9898, -1);
		singleEmojis.put(128308, -1);
		singleEmojis.put(128309, -1);
		singleEmojis.put(128315, -1);
		singleEmojis.put(11036, -1);
		singleEmojis.put(11035, -1);
		singleEmojis.put(128310, -1);
		singleEmojis.put(128311, -1);
		singleEmojis.put(128312, -1);
		singleEmojis.put(128313, -1);

		privateUseEmojis.put(57347, -1);
		privateUseEmojis.put(57350, -1);
		privateUseEmojis.put(57351, -1);
		privateUseEmojis.put(57353, -1);
		privateUseEmojis.put(57355, -1);
		privateUseEmojis.put(57359, -1);
		privateUseEmojis.put(57362, -1);
		privateUseEmojis.put(57363, -1);
		privateUseEmojis.put(57364, -1);
		privateUseEmojis.put(57365, -1);
		privateUseEmojis.put(57366, -1);
		privateUseEmojis.put(57367, -1);
		privateUseEmojis.put(57368, -1);
		privateUseEmojis.put(57369, -1);
		privateUseEmojis.put(57370, -1);
		privateUseEmojis.put(57371, -1);
		privateUseEmojis.put(57372, -1);
		privateUseEmojis.put(57373, -1);
		privateUseEmojis.put(57374, -1);
		privateUseEmojis.put(57375, -1);
		privateUseEmojis.put(57376, -1);
		privateUseEmojis.put(57377, -1);
		privateUseEmojis.put(57378, -1);
		privateUseEmojis.put(57379, -1);
		privateUseEmojis.put(57380, -1);
		privateUseEmojis.put(57381, -1);
		privateUseEmojis.put(57382, -1);
		privateUseEmojis.put(57383, -1);
		privateUseEmojis.put(57384, -1);
		privateUseEmojis.put(57385, -1);
		privateUseEmojis.put(57386, -1);
		privateUseEmojis.put(57387, -1);
		privateUseEmojis.put(57388, -1);
		privateUseEmojis.put(57389, -1);
		privateUseEmojis.put(57390, -1);
		privateUseEmojis.put(57391, -1);
		privateUseEmojis.put(57392, -1);
		privateUseEmojis.put(57393, -1);
		privateUseEmojis.put(57394, -1);
		privateUseEmojis.put(57395, -1);
		privateUseEmojis.put(57396, -1);
		privateUseEmojis.put(57397, -1);
		privateUseEmojis.put(57398, -1);
		privateUseEmojis.put(57399, -1);
		privateUseEmojis.put(57400, -1);
		privateUseEmojis.put(57401, -1);
		privateUseEmojis.put(57402, -1);
		privateUseEmojis.put(57403, -1);
		privateUseEmojis.put(57404, -1);
		privateUseEmojis.put(57405, -1);
		privateUseEmojis.put(57406, -1);
		privateUseEmojis.put(57407, -1);
		privateUseEmojis.put(57408, -1);
		privateUseEmojis.put(57409, -1);
		privateUseEmojis.put(57410, -1);
		privateUseEmojis.put(57411, -1);
		privateUseEmojis.put(57412, -1);
		privateUseEmojis.put(57413, -1);
		privateUseEmojis.put(57414, -1);
		privateUseEmojis.put(57415, -1);
		privateUseEmojis.put(57416, -1);
		privateUseEmojis.put(57417, -1);
		privateUseEmojis.put(57418, -1);
		privateUseEmojis.put(57419, -1);
		privateUseEmojis.put(57420, -1);
		privateUseEmojis.put(57421, -1);
		privateUseEmojis.put(57422, -1);
		privateUseEmojis.put(57423, -1);
		privateUseEmojis.put(57424, -1);
		privateUseEmojis.put(57425, -1);
		privateUseEmojis.put(57426, -1);
		privateUseEmojis.put(57427, -1);
		privateUseEmojis.put(57428, -1);
		privateUseEmojis.put(57429, -1);
		privateUseEmojis.put(57430, -1);
		privateUseEmojis.put(57431, -1);
		privateUseEmojis.put(57432, -1);
		privateUseEmojis.put(57433, -1);
		privateUseEmojis.put(57434, -1);
		privateUseEmojis.put(57601, -1);
		privateUseEmojis.put(57602, -1);
		privateUseEmojis.put(57603, -1);
		privateUseEmojis.put(57604, -1);
		privateUseEmojis.put(57605, -1);
		privateUseEmojis.put(57606, -1);
		privateUseEmojis.put(57607, -1);
		privateUseEmojis.put(57608, -1);
		privateUseEmojis.put(57609, -1);
		privateUseEmojis.put(57610, -1);
		privateUseEmojis.put(57611, -1);
		privateUseEmojis.put(57612, -1);
		privateUseEmojis.put(57613, -1);
		privateUseEmojis.put(57614, -1);
		privateUseEmojis.put(57615, -1);
		privateUseEmojis.put(57616, -1);
		privateUseEmojis.put(57617, -1);
		privateUseEmojis.put(57618, -1);
		privateUseEmojis.put(57619, -1);
		privateUseEmojis.put(57620, -1);
		privateUseEmojis.put(57621, -1);
		privateUseEmojis.put(57622, -1);
		privateUseEmojis.put(57623, -1);
		privateUseEmojis.put(57624, -1);
		privateUseEmojis.put(57625, -1);
		privateUseEmojis.put(57626, -1);
		privateUseEmojis.put(57627, -1);
		privateUseEmojis.put(57628, -1);
		privateUseEmojis.put(57629, -1);
		privateUseEmojis.put(57630, -1);
		privateUseEmojis.put(57631, -1);
		privateUseEmojis.put(57632, -1);
		privateUseEmojis.put(57633, -1);
		privateUseEmojis.put(57634, -1);
		privateUseEmojis.put(57635, -1);
		privateUseEmojis.put(57636, -1);
		privateUseEmojis.put(57637, -1);
		privateUseEmojis.put(57638, -1);
		privateUseEmojis.put(57639, -1);
		privateUseEmojis.put(57640, -1);
		privateUseEmojis.put(57641, -1);
		privateUseEmojis.put(57642, -1);
		privateUseEmojis.put(57643, -1);
		privateUseEmojis.put(57644, -1);
		privateUseEmojis.put(57645, -1);
		privateUseEmojis.put(57646, -1);
		privateUseEmojis.put(57647, -1);
		privateUseEmojis.put(57648, -1);
		privateUseEmojis.put(57649, -1);
		privateUseEmojis.put(57650, -1);
		privateUseEmojis.put(57651, -1);
		privateUseEmojis.put(57652, -1);
		privateUseEmojis.put(57653, -1);
		privateUseEmojis.put(57654, -1);
		privateUseEmojis.put(57655, -1);
		privateUseEmojis.put(57656, -1);
		privateUseEmojis.put(57657, -1);
		privateUseEmojis.put(57658, -1);
		privateUseEmojis.put(57659, -1);
		privateUseEmojis.put(57660, -1);
		privateUseEmojis.put(57661, -1);
		privateUseEmojis.put(57662, -1);
		privateUseEmojis.put(57663, -1);
		privateUseEmojis.put(57664, -1);
		privateUseEmojis.put(57665, -1);
		privateUseEmojis.put(57666, -1);
		privateUseEmojis.put(57667, -1);
		privateUseEmojis.put(57668, -1);
		privateUseEmojis.put(57669, -1);
		privateUseEmojis.put(57670, -1);
		privateUseEmojis.put(57671, -1);
		privateUseEmojis.put(57672, -1);
		privateUseEmojis.put(57673, -1);
		privateUseEmojis.put(57674, -1);
		privateUseEmojis.put(57675, -1);
		privateUseEmojis.put(57676, -1);
		privateUseEmojis.put(57677, -1);
		privateUseEmojis.put(57678, -1);
		privateUseEmojis.put(57679, -1);
		privateUseEmojis.put(57680, -1);
		privateUseEmojis.put(57681, -1);
		privateUseEmojis.put(57682, -1);
		privateUseEmojis.put(57683, -1);
		privateUseEmojis.put(57684, -1);
		privateUseEmojis.put(57685, -1);
		privateUseEmojis.put(57686, -1);
		privateUseEmojis.put(57687, -1);
		privateUseEmojis.put(57688, -1);
		privateUseEmojis.put(57689, -1);
		privateUseEmojis.put(57690, -1);
		privateUseEmojis.put(57857, -1);
		privateUseEmojis.put(57858, -1);
		privateUseEmojis.put(57859, -1);
		privateUseEmojis.put(57860, -1);
		privateUseEmojis.put(57861, -1);
		privateUseEmojis.put(57862, -1);
		privateUseEmojis.put(57863, -1);
		privateUseEmojis.put(57864, -1);
		privateUseEmojis.put(57865, -1);
		privateUseEmojis.put(57866, -1);
		privateUseEmojis.put(57867, -1);
		privateUseEmojis.put(57868, -1);
		privateUseEmojis.put(57869, -1);
		privateUseEmojis.put(57870, -1);
		privateUseEmojis.put(57871, -1);
		privateUseEmojis.put(57872, -1);
		privateUseEmojis.put(57873, -1);
		privateUseEmojis.put(57874, -1);
		privateUseEmojis.put(57875, -1);
		privateUseEmojis.put(57876, -1);
		privateUseEmojis.put(57877, -1);
		privateUseEmojis.put(57878, -1);
		privateUseEmojis.put(57879, -1);
		privateUseEmojis.put(57880, -1);
		privateUseEmojis.put(57881, -1);
		privateUseEmojis.put(57882, -1);
		privateUseEmojis.put(57883, -1);
		privateUseEmojis.put(57884, -1);
		privateUseEmojis.put(57885, -1);
		privateUseEmojis.put(57886, -1);
		privateUseEmojis.put(57887, -1);
		privateUseEmojis.put(57888, -1);
		privateUseEmojis.put(57889, -1);
		privateUseEmojis.put(57890, -1);
		privateUseEmojis.put(57891, -1);
		privateUseEmojis.put(57892, -1);
		privateUseEmojis.put(57893, -1);
		privateUseEmojis.put(57894, -1);
		privateUseEmojis.put(57895, -1);
		privateUseEmojis.put(57896, -1);
		privateUseEmojis.put(57897, -1);
		privateUseEmojis.put(57898, -1);
		privateUseEmojis.put(57899, -1);
		privateUseEmojis.put(57900, -1);
		privateUseEmojis.put(57901, -1);
		privateUseEmojis.put(57906, -1);
		privateUseEmojis.put(57907, -1);
		privateUseEmojis.put(57908, -1);
		privateUseEmojis.put(57909, -1);
		privateUseEmojis.put(57910, -1);
		privateUseEmojis.put(57911, -1);
		privateUseEmojis.put(57912, -1);
		privateUseEmojis.put(57913, -1);
		privateUseEmojis.put(57914, -1);
		privateUseEmojis.put(57915, -1);
		privateUseEmojis.put(57916, -1);
		privateUseEmojis.put(57917, -1);
		privateUseEmojis.put(57918, -1);
		privateUseEmojis.put(57919, -1);
		privateUseEmojis.put(57920, -1);
		privateUseEmojis.put(57921, -1);
		privateUseEmojis.put(57922, -1);
		privateUseEmojis.put(57923, -1);
		privateUseEmojis.put(57924, -1);
		privateUseEmojis.put(57925, -1);
		privateUseEmojis.put(57926, -1);
		privateUseEmojis.put(57927, -1);
		privateUseEmojis.put(57928, -1);
		privateUseEmojis.put(57929, -1);
		privateUseEmojis.put(57930, -1);
		privateUseEmojis.put(57931, -1);
		privateUseEmojis.put(57932, -1);
		privateUseEmojis.put(57933, -1);
		privateUseEmojis.put(57936, -1);
		privateUseEmojis.put(57937, -1);
		privateUseEmojis.put(57939, -1);
		privateUseEmojis.put(58113, -1);
		privateUseEmojis.put(58114, -1);
		privateUseEmojis.put(58115, -1);
		privateUseEmojis.put(58116, -1);
		privateUseEmojis.put(58118, -1);
		privateUseEmojis.put(58120, -1);
		privateUseEmojis.put(58121, -1);
		privateUseEmojis.put(58122, -1);
		privateUseEmojis.put(58123, -1);
		privateUseEmojis.put(58124, -1);
		privateUseEmojis.put(58125, -1);
		privateUseEmojis.put(58126, -1);
		privateUseEmojis.put(58131, -1);
		privateUseEmojis.put(58133, -1);
		privateUseEmojis.put(58134, -1);
		privateUseEmojis.put(58135, -1);
		privateUseEmojis.put(58138, -1);
		privateUseEmojis.put(58139, -1);
		privateUseEmojis.put(58141, -1);
		privateUseEmojis.put(58142, -1);
		privateUseEmojis.put(58143, -1);
		privateUseEmojis.put(58144, -1);
		privateUseEmojis.put(58145, -1);
		privateUseEmojis.put(58147, -1);
		privateUseEmojis.put(58148, -1);
		privateUseEmojis.put(58150, -1);
		privateUseEmojis.put(58151, -1);
		privateUseEmojis.put(58152, -1);
		privateUseEmojis.put(58153, -1);
		privateUseEmojis.put(58154, -1);
		privateUseEmojis.put(58155, -1);
		privateUseEmojis.put(58156, -1);
		privateUseEmojis.put(58157, -1);
		privateUseEmojis.put(58158, -1);
		privateUseEmojis.put(58163, -1);
		privateUseEmojis.put(58165, -1);
		privateUseEmojis.put(58166, -1);
		privateUseEmojis.put(58167, -1);
		privateUseEmojis.put(58168, -1);
		privateUseEmojis.put(58172, -1);
		privateUseEmojis.put(58173, -1);
		privateUseEmojis.put(58175, -1);
		privateUseEmojis.put(58176, -1);
		privateUseEmojis.put(58177, -1);
		privateUseEmojis.put(58178, -1);
		privateUseEmojis.put(58179, -1);
		privateUseEmojis.put(58185, -1);
		privateUseEmojis.put(58186, -1);
		privateUseEmojis.put(58188, -1);
		privateUseEmojis.put(58189, -1);
		privateUseEmojis.put(58377, -1);
		privateUseEmojis.put(58378, -1);
		privateUseEmojis.put(58388, -1);
		privateUseEmojis.put(58389, -1);
		privateUseEmojis.put(58398, -1);
		privateUseEmojis.put(58402, -1);
		privateUseEmojis.put(58403, -1);
		privateUseEmojis.put(58404, -1);
		privateUseEmojis.put(58405, -1);
		privateUseEmojis.put(58406, -1);
		privateUseEmojis.put(58407, -1);
		privateUseEmojis.put(58408, -1);
		privateUseEmojis.put(58409, -1);
		privateUseEmojis.put(58411, -1);
		privateUseEmojis.put(58412, -1);
		privateUseEmojis.put(58414, -1);
		privateUseEmojis.put(58415, -1);
		privateUseEmojis.put(58419, -1);
		privateUseEmojis.put(58420, -1);
		privateUseEmojis.put(58421, -1);
		privateUseEmojis.put(58422, -1);
		privateUseEmojis.put(58423, -1);
		privateUseEmojis.put(58424, -1);
		privateUseEmojis.put(58425, -1);
		privateUseEmojis.put(58426, -1);
		privateUseEmojis.put(58427, -1);
		privateUseEmojis.put(58428, -1);
		privateUseEmojis.put(58429, -1);
		privateUseEmojis.put(58430, -1);
		privateUseEmojis.put(58431, -1);
		privateUseEmojis.put(58432, -1);
		privateUseEmojis.put(58433, -1);
		privateUseEmojis.put(58434, -1);
		privateUseEmojis.put(58435, -1);
		privateUseEmojis.put(58436, -1);
		privateUseEmojis.put(58437, -1);
		privateUseEmojis.put(58438, -1);
		privateUseEmojis.put(58441, -1);
		privateUseEmojis.put(58442, -1);
		privateUseEmojis.put(58443, -1);
		privateUseEmojis.put(58443, -1);
		privateUseEmojis.put(58444, -1);
		privateUseEmojis.put(58625, -1);
		privateUseEmojis.put(58626, -1);
		privateUseEmojis.put(58627, -1);
		privateUseEmojis.put(58628, -1);
		privateUseEmojis.put(58629, -1);
		privateUseEmojis.put(58630, -1);
		privateUseEmojis.put(58631, -1);
		privateUseEmojis.put(58632, -1);
		privateUseEmojis.put(58633, -1);
		privateUseEmojis.put(58635, -1);
		privateUseEmojis.put(58636, -1);
		privateUseEmojis.put(58637, -1);
		privateUseEmojis.put(58638, -1);
		privateUseEmojis.put(58639, -1);
		privateUseEmojis.put(58640, -1);
		privateUseEmojis.put(58641, -1);
		privateUseEmojis.put(58642, -1);
		privateUseEmojis.put(58643, -1);
		privateUseEmojis.put(58644, -1);
		privateUseEmojis.put(58645, -1);
		privateUseEmojis.put(58646, -1);
		privateUseEmojis.put(58647, -1);
		privateUseEmojis.put(58648, -1);
		privateUseEmojis.put(58649, -1);
		privateUseEmojis.put(58650, -1);
		privateUseEmojis.put(58651, -1);
		privateUseEmojis.put(58652, -1);
		privateUseEmojis.put(58653, -1);
		privateUseEmojis.put(58654, -1);
		privateUseEmojis.put(58655, -1);
		privateUseEmojis.put(58657, -1);
		privateUseEmojis.put(58658, -1);
		privateUseEmojis.put(58659, -1);
		privateUseEmojis.put(58660, -1);
		privateUseEmojis.put(58662, -1);
		privateUseEmojis.put(58664, -1);
		privateUseEmojis.put(58665, -1);
		privateUseEmojis.put(58666, -1);
		privateUseEmojis.put(58668, -1);
		privateUseEmojis.put(58669, -1);
		privateUseEmojis.put(58671, -1);
		privateUseEmojis.put(58672, -1);
		privateUseEmojis.put(58674, -1);
		privateUseEmojis.put(58675, -1);
		privateUseEmojis.put(58676, -1);
		privateUseEmojis.put(58677, -1);
		privateUseEmojis.put(58678, -1);
    }

    private EmojiUtils() {
    }

	public static int getSingleValue(int codePoint) {
		return singleEmojis.get(codePoint);
	}

	public static int getPrivateValue(int codePoint) {
		return privateUseEmojis.get(codePoint);
	}

	/**
	 * 转换文本中的表情
	 * 
	 * @param spannable      要处理的文本
	 * @param emojiTextSize  表情大小
	 * @param defaultColor   默认颜色
	 */
     public static void applyEmojiSpans(Spannable spannable, int emojiTextSize, int defaultColor) {
         applyEmojiSpans(spannable, emojiTextSize, defaultColor, null, 0);
     }
	
	
	/**
	 * 转换文本中的表情
	 * 
	 * @param spannable      要处理的文本
	 * @param emojiTextSize  表情大小
	 * @param defaultColor   默认颜色
	 * @param paint          文本的画笔
	 * @param singleLineWidth 单行可显示的最大宽度
	 */
	public static void applyEmojiSpans(Spannable spannable, int emojiTextSize, int defaultColor, Paint paint, int singleLineWidth) {
		if (TextUtils.isEmpty(spannable))
			return;

		if (defaultColor == 0)
			defaultColor = EmojiUtils.defaultColor;
		int dataLen = spannable.length();
		EmoticonSpan[] spans = spannable.getSpans(0, dataLen, EmoticonSpan.class);
		for (EmoticonSpan span : spans)
			spannable.removeSpan(span);

		// 省略号宽度，首次需要时测量
		int elW = 0;
		for (int i = 0, codePointCharCount; i < dataLen; i = i + codePointCharCount) {
			int codePoint = 0;

			char c = spannable.charAt(i);
			if (c == marker) {
				codePoint = R.drawable.chat_expression_del;
				codePointCharCount = 1;
			} else
				codePointCharCount = 0;

			if (codePoint == 0 && isPrivateUse(c)) {
				codePoint = getPrivateValue(c);
				if (codePoint != 0)
					codePointCharCount = 1;
			}

			if (codePoint == 0) {
				int rawCodePoint = Character.codePointAt(spannable, i);
				codePointCharCount = Character.charCount(rawCodePoint);
				if (rawCodePoint > 255 || rawCodePoint == 0xa9 || rawCodePoint == 0xae)
					codePoint = getSingleValue(rawCodePoint);
			}

			if (paint != null && singleLineWidth != 0) {
				int width = EmojiUtils.measureBounds(paint, spannable.subSequence(0, i + codePointCharCount)).width();
				if (elW == 0)
					elW = EmojiUtils.measureBounds(paint, ELLIPSIS).width();
				if (i + codePointCharCount < dataLen && width + elW >= singleLineWidth) {
					return;
				} else if (width > singleLineWidth)
					return;
			}

			if (codePoint != 0)
				spannable.setSpan(new EmoticonSpan(codePoint, emojiTextSize, defaultColor), i, i + codePointCharCount,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	 
	/**
     * 分词（一个字符一个词），表情为一个词
     * @param spannable 要分词的文本
     * @return 词的列表
     */
    public static List<String> tokenize(Spannable spannable) {
        if (TextUtils.isEmpty(spannable))
            return null;

        int dataLen = spannable.length();
        List<String> tokens = new ArrayList<String>();
        for (int i = 0, codePointCharCount; i < dataLen; i = i + codePointCharCount) {
            int codePoint = 0;
            char c = spannable.charAt(i);
            if (c == marker) {
                codePointCharCount = 1;
            } else
                codePointCharCount = 0;
            if (isPrivateUse(c)) {
                codePoint = getPrivateValue(c);
                if (codePoint != 0)
                    codePointCharCount = 1;
            }

            if (codePoint == 0) {
                int rawCodePoint = Character.codePointAt(spannable, i);
                codePointCharCount = Character.charCount(rawCodePoint);
                if (rawCodePoint > 255 || rawCodePoint == 0xa9 || rawCodePoint == 0xae)
                    codePoint = getSingleValue(rawCodePoint);
            }
            if (codePoint == -1) {
                tokens.add("[" + EmojiUtils.TAG + 0 + EmojiUtils.TAG + "]");
            } else if (codePoint == 0) {
                tokens.add(spannable.subSequence(i, i + codePointCharCount).toString());
            } else {
                tokens.add("[" + EmojiUtils.TAG + codePoint + EmojiUtils.TAG + "]");
            }
        }
        return tokens;
    }
    

	public static Rect measureBounds(Paint paint, CharSequence text) {
		if (sBounds == null)
			sBounds = new Rect();
		if (paint != null && !TextUtils.isEmpty(text))
			paint.getTextBounds(text.toString(), 0, text.length(), sBounds);
		else
			sBounds.setEmpty();
		return sBounds;
	}

	/**
	 * 获取表情的长度
	 * @param source 文本
	 * @param index  起始位置
	 * @return 该位置字符所占的 char 数
	 */
	public static int getEmojiLength(CharSequence source, int index) {
		int len = 1;
		char c = source.charAt(index);
		int codePoint = 0;
		if (isPrivateUse(c))
			codePoint = getPrivateValue(c);
		if (codePoint == 0) {
			int rawCodePoint = Character.codePointAt(source, index);
			len = Character.charCount(rawCodePoint);
		}
		return len;
	}
	
	public static int countEmojis(CharSequence source, int maxCount) {
		if (TextUtils.isEmpty(source))
			return 0;

		int count = 0, dataLen = source.length();
		for (int i = 0, codePointCharCount; i < dataLen; i = i + codePointCharCount) {

			char c = source.charAt(i);
			if (isPrivateUse(c)) {
				codePointCharCount = 1;
				count++;
			} else {
				int codePoint = Character.codePointAt(source, i);
				codePointCharCount = Character.charCount(codePoint);
				if (codePoint > 255) {
					if (getSingleValue(codePoint) != 0 || getPrivateValue(codePoint) != 0)
						count++;
				} else {
					if (codePoint == (char) 0xa9 || codePoint == (char) 0xae) {
						count++;
					}
				}
			}
			if (count > maxCount)// 超过上限即停止
				break;
		}
		return count;
	}

	public static int getEmojiCodePointLength(CharSequence source, int index) {
		return isEmojiAt(source, index) ? Character.charCount(Character.codePointAt(source, index)) : -1;
	}

	public static boolean isEmojiAt(CharSequence source, int index) {
		
		char c = source.charAt(index);
		if (0xD800 <= c && c <= 0xDBFF) {
			int len = source.length();
			if (index + 1 < len) {
				int codePoint = (source.charAt(index) - 0xD800) * 0x400 + (source.charAt(index + 1) - 0xDC00) + 0x10000;
				if (0x1D000 <= codePoint && codePoint <= 0x1F77F) {
					return true;
				}
			}
		} else {
			int len = source.length();
			if (index + 1 < len) {
				char next = source.charAt(index + 1);
				if (next == 0x20E3 || next == 0xFE0F)
					return true;
			}
			if ((0x2100 <= c && c <= 0x27ff && c != 0x263b) || (0x2b05 <= c && c <= 0x2b07) || (0x2934 <= c && c <= 0x2935)
					|| (0x3297 <= c && c <= 0x3299) || c == (char) 0xa9 || c == (char) 0xae || c == (char) 0x303d
					|| c == (char) 0x3030 || c == (char) 0x2b55 || c == (char) 0x2b1c || c == (char) 0x2b1b || c == (char) 0x2b50) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPrivateUse(char c) {
		return ((c >> 12) == 0xe);
	}
	
	
}
