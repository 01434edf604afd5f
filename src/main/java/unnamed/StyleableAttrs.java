/*
 * Holds fixed arrays of attribute ids for reading styled attributes. When an array is passed to
 * obtainStyledAttributes, index i of the returned TypedArray refers to entry i, so reordering or
 * inserting ids shifts every later index. Every array lists its ids in ascending order, and
 * several arrays share ids. The class is abstract and holds only statics.
 */
package unnamed;

/**
 * Attribute id arrays for styled views.
 */
public abstract class StyleableAttrs {

	/**
	 * Nine ids, read at indexes 0 to 8.
	 */
	public static final int[] attrSetA = {16842964, 16843919, 16844096, 2130903509, 2130903543, 2130903859, 2130903860, 2130903861, 2130904273};

	/**
	 * Three consecutive ids, read at indexes 0 to 2.
	 */
	public static final int[] attrSetB = {2130903855, 2130903856, 2130903857};

	/**
	 * Twenty-eight ids, read at indexes 0 to 27.
	 */
	public static final int[] attrSetC = {2130903108, 2130903120, 2130903130, 2130903131, 2130903132, 2130903133, 2130903134, 2130903135, 2130903137, 2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903143, 2130903144, 2130903145, 2130903146, 2130903147, 2130903697, 2130903698, 2130903781, 2130903967, 2130903971, 2130904056, 2130904058, 2130904523, 2130904524};

	/**
	 * Eighteen ids, read at indexes 0 to 17.
	 */
	public static final int[] attrSetD = {16843065, 2130903682, 2130903720, 2130903723, 2130903728, 2130903983, 2130904208, 2130904210, 2130904483, 2130904486, 2130904503, 2130904533, 2130904534, 2130904535, 2130904541, 2130904543, 2130904544, 2130904545};

	/**
	 * Five ids; its last two are the two entries of attrSetT.
	 */
	public static final int[] attrSetE = {16843072, 2130903367, 2130903743, 2130904183, 2130904194};

	/**
	 * Twenty-seven ids; its first three match the first three of attrSetBigD.
	 */
	public static final int[] attrSetF = {16843039, 16843040, 16843840, 2130903128, 2130903152, 2130903155, 2130903156, 2130903157, 2130903158, 2130903159, 2130903160, 2130903161, 2130903163, 2130903164, 2130903165, 2130903166, 2130903659, 2130903900, 2130903901, 2130903902, 2130904077, 2130904079, 2130904080, 2130904084, 2130904183, 2130904194, 2130904207};

	/**
	 * Eleven consecutive ids, read at indexes 0 to 10.
	 */
	public static final int[] attrSetG = {2130903215, 2130903216, 2130903217, 2130903218, 2130903219, 2130903220, 2130903221, 2130903222, 2130903223, 2130903224, 2130903225};

	/**
	 * Five ids, read at indexes 0 to 4.
	 */
	public static final int[] attrSetH = {2130903719, 2130903722, 2130903724, 2130903726, 2130903727};

	/**
	 * Two ids; index 0 matches the only entry of attrSetJ.
	 */
	public static final int[] attrSetI = {2130903153, 2130903154};

	/**
	 * One id, the same as the first entry of attrSetI.
	 */
	public static final int[] attrSetJ = {2130903153};

	/**
	 * Nine consecutive ids, read at indexes 0 to 8.
	 */
	public static final int[] attrSetK = {2130903631, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903639};

	/**
	 * Five ids, read at indexes 0 to 4.
	 */
	public static final int[] attrSetL = {2130903718, 2130903725, 2130904499, 2130904501, 2130904502};

	/**
	 * Five ids; its last one also appears in several larger sets, such as attrSetF and attrSetO.
	 */
	public static final int[] attrSetM = {2130903121, 2130903122, 2130903123, 2130903124, 2130903128};

	/**
	 * Seven ids, read at indexes 0 to 6.
	 */
	public static final int[] attrSetN = {16843296, 16843916, 2130903499, 2130904221, 2130904222, 2130904223, 2130904224};

	/**
	 * Twenty-eight ids, read at indexes 0 to 27.
	 */
	public static final int[] attrSetO = {16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903128, 2130903129, 2130903420, 2130903509, 2130903700, 2130903702, 2130903704, 2130903705, 2130903708, 2130903709, 2130904066, 2130904154, 2130904170, 2130904171, 2130904172, 2130904173, 2130904183, 2130904194, 2130904276, 2130904277, 2130904467};

	/**
	 * Thirteen ids, read at indexes 0 to 12.
	 */
	public static final int[] attrSetP = {16843237, 2130903210, 2130903236, 2130903238, 2130903239, 2130903240, 2130903241, 2130904154, 2130904183, 2130904194, 2130904265, 2130904276, 2130904277};

	/**
	 * Twelve ids; entries 5, 10 and 11 are the three entries of attrSetS.
	 */
	public static final int[] attrSetQ = {16843015, 2130903195, 2130903197, 2130903199, 2130903200, 2130903205, 2130903226, 2130903243, 2130903532, 2130903539, 2130904154, 2130904520};

	/**
	 * Five ids, read at indexes 0 to 4.
	 */
	public static final int[] attrSetR = {2130903473, 2130903475, 2130903476, 2130903478, 2130903783};

	/**
	 * Three ids, all also in attrSetQ, so each is read at a different index there.
	 */
	public static final int[] attrSetS = {2130903205, 2130904154, 2130904520};

	/**
	 * Two ids that also appear in many of the larger sets.
	 */
	public static final int[] attrSetT = {2130904183, 2130904194};

	/**
	 * Two ids, read at indexes 0 and 1.
	 */
	public static final int[] attrSetU = {2130903447, 2130904275};

	/**
	 * Seven ids, read at indexes 0 to 6.
	 */
	public static final int[] attrSetV = {2130904426, 2130904427, 2130904428, 2130904429, 2130904488, 2130904489, 2130904490};

	/**
	 * Five ids; the entries at indexes 2 and 4 also sit in attrSetX at indexes 1 and 2.
	 */
	public static final int[] attrSetW = {16843958, 16844144, 16844159, 2130903651, 2130903863};

	/**
	 * Three ids; indexes 1 and 2 repeat entries of attrSetW.
	 */
	public static final int[] attrSetX = {16842804, 16844159, 2130903863};

	/**
	 * Seven ids, read at indexes 0 to 6.
	 */
	public static final int[] attrSetY = {2130903895, 2130903897, 2130904048, 2130904183, 2130904194, 2130904286, 2130904452};

	/**
	 * Twelve ids, read at indexes 0 to 11.
	 */
	public static final int[] attrSetZ = {16843093, 16843097, 16843173, 2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903551, 2130903565, 2130903899, 2130904183};

	/**
	 * Twenty-four ids, read at indexes 0 to 23.
	 */
	public static final int[] attrSetBigA = {2130903078, 2130903128, 2130903509, 2130903695, 2130903696, 2130903703, 2130903738, 2130903739, 2130903741, 2130903744, 2130903746, 2130903747, 2130903751, 2130903752, 2130903753, 2130903765, 2130903766, 2130903767, 2130903768, 2130903776, 2130903777, 2130903780, 2130903974, 2130903976};

	/**
	 * One id, read at index 0.
	 */
	public static final int[] attrSetBigB = {2130903162};

	/**
	 * Ten ids, read at indexes 0 to 9.
	 */
	public static final int[] attrSetBigC = {2130903415, 2130903416, 2130903417, 2130903418, 2130903419, 2130903421, 2130903422, 2130903423, 2130903424, 2130903425};

	/**
	 * Eight ids; its first three match the first three of attrSetF.
	 */
	public static final int[] attrSetBigD = {16843039, 16843040, 16843840, 2130903128, 2130903155, 2130903414, 2130904183, 2130904194};

	/**
	 * Three ids, read at indexes 0 to 2.
	 */
	public static final int[] attrSetBigE = {16842754, 16842994, 16843087};

	/**
	 * Twenty-seven ids, read at indexes 0 to 26.
	 */
	public static final int[] attrSetBigF = {2130904307, 2130904308, 2130904309, 2130904310, 2130904311, 2130904312, 2130904313, 2130904314, 2130904315, 2130904316, 2130904317, 2130904318, 2130904319, 2130904320, 2130904321, 2130904322, 2130904323, 2130904324, 2130904325, 2130904326, 2130904327, 2130904328, 2130904330, 2130904331, 2130904333, 2130904334, 2130904335};

	/**
	 * One id, read at index 0.
	 */
	public static final int[] attrSetBigG = {2130904406};

	/**
	 * Seventy-five ids, the largest set, read at indexes 0 to 74.
	 */
	public static final int[] attrSetBigH = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903178, 2130903179, 2130903180, 2130903181, 2130903182, 2130903183, 2130903184, 2130903185, 2130903186, 2130903187, 2130903188, 2130903426, 2130903427, 2130903428, 2130903429, 2130903430, 2130903431, 2130903434, 2130903435, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 2130903522, 2130903523, 2130903524, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903540, 2130903541, 2130903549, 2130903678, 2130903679, 2130903680, 2130903681, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130904088, 2130904089, 2130904090, 2130904091, 2130904092, 2130904103, 2130904104, 2130904105, 2130904123, 2130904124, 2130904125, 2130904183, 2130904194, 2130904252, 2130904253, 2130904254, 2130904255, 2130904256, 2130904257, 2130904258, 2130904291, 2130904292, 2130904293};

	/**
	 * Three ids, read at indexes 0 to 2.
	 */
	public static final int[] attrSetBigI = {16842804, 2130903527, 2130903528};
}
