/*
 * Each constant carries a 16-bit code, a display name and an expanded flag; the four states that
 * carry a value also carry an inclusive range and a hexadecimal flag. The two short constructors
 * fill in the missing fields and hand over to the full one. After every constant is built, the
 * static block indexes the constants by code and by name, so fromCode and fromString are map
 * lookups. The getters serve those fields as the StateModel answers, and CURRENT_CHANNEL alone
 * overrides serialize and deserialize.
 */
package css.metadata.common_br.wildcard.model.state;

import java.util.HashMap;
import java.util.Map;

/**
 * The states a wildcard table can test, in the order the choosers list them. Codes are 16-bit and
 * unique: 0x00xx single states, 0x01nn Input nn, 0x02nn Output nn, 0x03nn Event Flag nn, 0x04nn
 * Timer Done nn, 0x05nn Wildcard nn. Names are unique too; fromString looks them up.
 * Expanded states are those outside LimitedCommandsAndStates' basic general set.
 */
public enum WildcardState implements StateModel {
    /** No state; it has its own code and is never expanded. */
    EMPTY                          (0x0000, "", Mode.BASIC),
    /**
     * The constants are ordered by display name, not by code: EVENT_FLAG_1 (0x0301) comes before
     * EXCITER_ALARM (0x000C). A new constant therefore goes where its name sorts, so that the
     * declaration order stays the listing order.
     */
    ANALOG_LINK_ALARM              (0x0001, "Analog Link Alarm", Mode.EXPANDED),
    ANALOG_REPEATER_PTT            (0x0002, "Analog Repeater PTT", Mode.BASIC),
    ANALOG_WIRELINE_PTT            (0x0003, "Analog Wireline PTT", Mode.BASIC),
    ASTRO_LINE_PTT                 (0x0004, "ASTRO Line PTT", Mode.EXPANDED),
    ASTRO_REPEATER_PTT             (0x0005, "ASTRO Repeater PTT", Mode.EXPANDED),
    BACKUP_POWER                   (0x0006, "Backup Power", Mode.BASIC),
    BATTERY_OVERVOLTAGE_ALARM      (0x0007, "Battery Overvoltage Alarm", Mode.BASIC),
    COLD_RESET                     (0x0008, "Cold Reset", Mode.BASIC),
    /**
     * Channels 1..64 go out zero-based (0..63), like WildcardCommand.CHANNEL.
     */
    CURRENT_CHANNEL                (0x0009, "Current Channel", Mode.BASIC, Range.VALUE_1, Range.MAX_CHANNEL, false) {
        // serialize maps a shown channel to the written one, and deserialize reverses it: channel
        // 1 is written as 0 and channel 64 as 63. A value read as 5 comes back as 6, so
        // deserialize(serialize(v)) == v.
        @Override public int serialize(int value)   { return value - 1; }
        @Override public int deserialize(int value) { return value + 1; }
    },
    DIGITAL_LINK_ALARM             (0x000A, "Digital Link Alarm", Mode.EXPANDED),
    DTMF_DETECT                    (0x000B, "DTMF Detect", Mode.EXPANDED),
    EVENT_FLAG_1                   (0x0301, "Event Flag 1", Mode.EXPANDED),
    EVENT_FLAG_2                   (0x0302, "Event Flag 2", Mode.EXPANDED),
    EVENT_FLAG_3                   (0x0303, "Event Flag 3", Mode.EXPANDED),
    EVENT_FLAG_4                   (0x0304, "Event Flag 4", Mode.EXPANDED),
    EVENT_FLAG_5                   (0x0305, "Event Flag 5", Mode.EXPANDED),
    EVENT_FLAG_6                   (0x0306, "Event Flag 6", Mode.EXPANDED),
    EVENT_FLAG_7                   (0x0307, "Event Flag 7", Mode.EXPANDED),
    EVENT_FLAG_8                   (0x0308, "Event Flag 8", Mode.EXPANDED),
    EVENT_FLAG_9                   (0x0309, "Event Flag 9", Mode.EXPANDED),
    EVENT_FLAG_10                  (0x030A, "Event Flag 10", Mode.EXPANDED),
    EVENT_FLAG_11                  (0x030B, "Event Flag 11", Mode.EXPANDED),
    EVENT_FLAG_12                  (0x030C, "Event Flag 12", Mode.EXPANDED),
    EVENT_FLAG_13                  (0x030D, "Event Flag 13", Mode.EXPANDED),
    EVENT_FLAG_14                  (0x030E, "Event Flag 14", Mode.EXPANDED),
    EVENT_FLAG_15                  (0x030F, "Event Flag 15", Mode.EXPANDED),
    EVENT_FLAG_16                  (0x0310, "Event Flag 16", Mode.EXPANDED),
    EXCITER_ALARM                  (0x000C, "Exciter Alarm", Mode.EXPANDED),
    FORWARD_POWER_ALARM            (0x000D, "Forward Power Alarm", Mode.EXPANDED),
    GATED_ACCESS                   (0x000E, "Gated Access", Mode.EXPANDED),
    HLGT_DETECT                    (0x000F, "HLGT Detect", Mode.BASIC),
    INFRASTR_PTT                   (0x0010, "Infrastructure PTT", Mode.BASIC),
    INPUT_1                        (0x0101, "Input 1", Mode.BASIC),
    INPUT_2                        (0x0102, "Input 2", Mode.BASIC),
    INPUT_3                        (0x0103, "Input 3", Mode.BASIC),
    INPUT_4                        (0x0104, "Input 4", Mode.BASIC),
    INPUT_5                        (0x0105, "Input 5", Mode.BASIC),
    INPUT_6                        (0x0106, "Input 6", Mode.BASIC),
    INPUT_7                        (0x0107, "Input 7", Mode.BASIC),
    INPUT_8                        (0x0108, "Input 8", Mode.BASIC),
    INPUT_9                        (0x0109, "Input 9", Mode.BASIC),
    INPUT_10                       (0x010A, "Input 10", Mode.BASIC),
    INPUT_11                       (0x010B, "Input 11", Mode.BASIC),
    INPUT_12                       (0x010C, "Input 12", Mode.BASIC),
    INTERCOM                       (0x0011, "Intercom", Mode.BASIC),
    LLGT_DETECT                    (0x0012, "LLGT Detect", Mode.BASIC),
    MAIN_STATE                     (0x0013, "Main State", Mode.EXPANDED),
    /**
     * Built with the six-argument constructor, so hasValue is true. The range is 0..0xFFFF and the
     * value is shown in hexadecimal.
     */
    MDC_ID                         (0x0014, "MDC ID", Mode.EXPANDED, Range.VALUE_0, Range.MAX_MDC_ID, true),
    MICROPHONE_PTT                 (0x0015, "Microphone PTT", Mode.BASIC),
    MULTI_NAC_USER                 (0x0016, "Multi NAC User", Mode.EXPANDED),
    MULTI_PL_USER                  (0x0017, "Multi PL User", Mode.EXPANDED),
    OUTPUT_1                       (0x0201, "Output 1", Mode.BASIC),
    OUTPUT_2                       (0x0202, "Output 2", Mode.BASIC),
    OUTPUT_3                       (0x0203, "Output 3", Mode.BASIC),
    OUTPUT_4                       (0x0204, "Output 4", Mode.BASIC),
    OUTPUT_5                       (0x0205, "Output 5", Mode.BASIC),
    OUTPUT_6                       (0x0206, "Output 6", Mode.BASIC),
    OUTPUT_7                       (0x0207, "Output 7", Mode.BASIC),
    OUTPUT_8                       (0x0208, "Output 8", Mode.BASIC),
    OUTPUT_9                       (0x0209, "Output 9", Mode.BASIC),
    OUTPUT_10                      (0x020A, "Output 10", Mode.BASIC),
    OUTPUT_11                      (0x020B, "Output 11", Mode.BASIC),
    OUTPUT_12                      (0x020C, "Output 12", Mode.BASIC),
    PA_ALARM                       (0x0018, "PA Alarm", Mode.BASIC),
    PHONE_PATCH_PTT                (0x0019, "Phone Patch PTT", Mode.EXPANDED),
    POWER_SUPPLY_ALARM             (0x001A, "Power Supply Alarm", Mode.EXPANDED),
    REFLECTED_POWER_ALARM          (0x001B, "Reflected Power Alarm", Mode.EXPANDED),
    REPEATER_PTT                   (0x001C, "Repeater PTT", Mode.BASIC),
    REPEATER_QUALIFIERS_MET        (0x001D, "Repeater Qualifiers Met", Mode.EXPANDED),
    REPEATER_SET_UP                (0x001E, "Repeater SetUp", Mode.EXPANDED),
    RF_CHANNEL_INTERFERENCE        (0x001F, "RF Channel Interference", Mode.EXPANDED),
    RX_ALARM                       (0x0020, "RX Alarm", Mode.EXPANDED),
    RX_ANALOG                      (0x0021, "RX Analog", Mode.EXPANDED),
    RX_ASTRO_ID                    (0x0022, "RX ASTRO ID", Mode.EXPANDED),
    RX_CARRIER_DETECT              (0x0023, "RX Carrier Detect", Mode.BASIC),
    RX_INHIBITED                   (0x0024, "RX Inhibited", Mode.BASIC),
    /**
     * Range 0..0xFFF, shown in hexadecimal; serialize is not overridden, so a value is written
     * exactly as shown.
     */
    RX_NAC                         (0x0025, "RX NAC", Mode.EXPANDED, Range.VALUE_0, Range.MAX_NAC, true),
    RX_PL_DETECT                   (0x0026, "RX PL/DPL Detect", Mode.BASIC),
    RX_PL_DISABLED                 (0x0027, "RX PL/DPL Disabled", Mode.BASIC),
    RX_QUALIFIERS_MET              (0x0028, "RX Qualifiers Met", Mode.BASIC),
    RX_SYNTHESIZER_LOCK            (0x0029, "RX Synthesizer Lock", Mode.BASIC),
    SCAN_ACTIVE                    (0x002A, "Scan Active", Mode.BASIC),
    SCAN_SUSPENDED                 (0x002B, "Scan Suspended", Mode.BASIC),
    SINGLETONE_DETECTED            (0x002C, "Singletone Detected", Mode.EXPANDED),
    STATION_ALARM                  (0x002D, "Station Alarm", Mode.EXPANDED),
    STATION_KEYED                  (0x002E, "Station Keyed", Mode.BASIC),
    TIMER_DONE_1                   (0x0401, "Timer Done 1", Mode.EXPANDED),
    TIMER_DONE_2                   (0x0402, "Timer Done 2", Mode.EXPANDED),
    TIMER_DONE_3                   (0x0403, "Timer Done 3", Mode.EXPANDED),
    TIMER_DONE_4                   (0x0404, "Timer Done 4", Mode.EXPANDED),
    TIMER_DONE_5                   (0x0405, "Timer Done 5", Mode.EXPANDED),
    TIMER_DONE_6                   (0x0406, "Timer Done 6", Mode.EXPANDED),
    TIMER_DONE_7                   (0x0407, "Timer Done 7", Mode.EXPANDED),
    TIMER_DONE_8                   (0x0408, "Timer Done 8", Mode.EXPANDED),
    TIMER_DONE_9                   (0x0409, "Timer Done 9", Mode.EXPANDED),
    TIMER_DONE_10                  (0x040A, "Timer Done 10", Mode.EXPANDED),
    TIMER_DONE_11                  (0x040B, "Timer Done 11", Mode.EXPANDED),
    TIMER_DONE_12                  (0x040C, "Timer Done 12", Mode.EXPANDED),
    TIMER_DONE_13                  (0x040D, "Timer Done 13", Mode.EXPANDED),
    TIMER_DONE_14                  (0x040E, "Timer Done 14", Mode.EXPANDED),
    TIMER_DONE_15                  (0x040F, "Timer Done 15", Mode.EXPANDED),
    /**
     * Range 1..17 in decimal. Unlike CURRENT_CHANNEL, it inherits the identity serialize, so tone
     * 1 is written as 1.
     */
    TRC_FUNCTION_TONE              (0x002F, "TRC Function Tone", Mode.BASIC, Range.VALUE_1, Range.MAX_TRC_TONE, false),
    TRNCVR_OPTION_CARD_ALARM       (0x0030, "Transceiver Option Card Alarm", Mode.EXPANDED),
    TX_INHIBITED                   (0x0031, "TX Inhibited", Mode.BASIC),
    TX_PL_DISABLED                 (0x0032, "TX PL/DPL Disabled", Mode.BASIC),
    TX_SYNTHESIZER_LOCK            (0x0033, "TX Synthesizer Lock", Mode.BASIC),
    WARM_RESET                     (0x0034, "Warm Reset", Mode.BASIC),
    WILDCARD_1                     (0x0501, "Wildcard 1", Mode.EXPANDED),
    WILDCARD_2                     (0x0502, "Wildcard 2", Mode.EXPANDED);

    /** Expanded flags the constants use (a nested class, as enum constants cannot refer forward). */
    private static final class Mode {
        /**
         * These are the values passed as the expanded constructor argument; isExpanded returns the
         * one a constant was given.
         */
        static final boolean BASIC = false;
        static final boolean EXPANDED = true;
    }

    /** Value ranges of the states that carry a value. */
    private static final class Range {
        /**
         * Inclusive bounds handed to the range constructor and returned by getMinValue and
         * getMaxValue.
         */
        static final int VALUE_0 = 0;
        static final int VALUE_1 = 1;
        static final int MAX_CHANNEL = 64;
        static final int MAX_TRC_TONE = 17;
        static final int MAX_NAC = 0xFFF;
        static final int MAX_MDC_ID = 0xFFFF;
    }

    /**
     * An enum constructor may not touch these non-constant static fields, and they are still null
     * while the constants are being built. Both maps are therefore filled in the static block
     * below, which runs after every constant exists.
     */
    private static final Map<Integer, WildcardState> codeToEnum = new HashMap<>();
    private static final Map<String, WildcardState> stringToEnum = new HashMap<>();

    static {
        // put overwrites on a repeated key, so a duplicate code or name would leave only the later
        // constant reachable. The uniqueness of codes and names is what keeps each lookup pointing
        // at one constant.
        for (WildcardState state : values()) {
            codeToEnum.put(state.code, state);
            stringToEnum.put(state.name, state);
        }
    }

    private final int code;
    private final String name;
    private final boolean expanded;
    private final boolean valued;
    private final int minValue;
    private final int maxValue;
    private final boolean hexadecimal;

    /**
     * Used for states without a value: valued is false, the range is 0..0 and hexadecimal is
     * false, matching the StateModel defaults.
     */
    WildcardState(final int code, final String name, final boolean expanded) {
        this(code, name, expanded, false, 0, 0, false);
    }

    /**
     * Used for states with a value: valued is forced to true, and the caller supplies the range
     * and the hexadecimal flag.
     */
    WildcardState(final int code, final String name, final boolean expanded, final int minValue,
            final int maxValue, final boolean hexadecimal) {
        this(code, name, expanded, true, minValue, maxValue, hexadecimal);
    }

    /**
     * The only constructor that stores fields; the other two delegate here.
     */
    WildcardState(final int code, final String name, final boolean expanded, final boolean valued,
            final int minValue, final int maxValue, final boolean hexadecimal) {
        this.code = code;
        this.name = name;
        this.expanded = expanded;
        this.valued = valued;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.hexadecimal = hexadecimal;
    }

    /**
     * @return the state with this code, or null when no state has it
     */
    public static WildcardState fromCode(final int code) {
        // The int is boxed for the lookup. A code no constant owns gives null: for example 0x0311,
        // one past Event Flag 16, or 0x0410, one past Timer Done 15.
        return codeToEnum.get(code);
    }

    /**
     * @return the state with this display name, or null when no state has it
     */
    public static WildcardState fromString(final String name) {
        // A null name returns null without a lookup. Matching is exact and case-sensitive, so
        // "input 1" gives null while "Input 1" gives INPUT_1.
        return name == null ? null : stringToEnum.get(name);
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public boolean hasValue() {
        // True only for CURRENT_CHANNEL, MDC_ID, RX_NAC and TRC_FUNCTION_TONE, the four constants
        // built with the range constructor.
        return valued;
    }

    @Override
    public boolean isExpanded() {
        // For a state built with Mode.BASIC this returns false, and for Mode.EXPANDED it returns
        // true.
        return expanded;
    }

    @Override
    public int getMinValue() {
        // 0 for every state without a value, and 1 for CURRENT_CHANNEL and TRC_FUNCTION_TONE.
        return minValue;
    }

    @Override
    public int getMaxValue() {
        // For example 64 for CURRENT_CHANNEL and 0xFFF for RX_NAC, and 0 when the state has no
        // value.
        return maxValue;
    }

    @Override
    public boolean isHexadecimal() {
        // True only for MDC_ID and RX_NAC.
        return hexadecimal;
    }

    /**
     * The display name, e.g. "Input 1".
     */
    @Override
    public String toString() {
        // The returned text is also the key fromString looks up, so the two agree. The constant
        // identifier is still available from name().
        return name;
    }
}
