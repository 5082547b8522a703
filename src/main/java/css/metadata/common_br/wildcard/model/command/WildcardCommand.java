/*
 * Enumerates the wildcard commands, each pairing a display text, an expanded flag and a one-byte
 * code, and lets constant bodies add a value range, a stored-value offset or a list of operands
 * drawn from a separate operand enum. After all constants are built, a static block fills two
 * lookup maps: one from display text, or from each operand's text for commands that have operands,
 * back to the command, and one from byte code to command. fromString and fromCode read those maps,
 * while getSize derives how many value bytes a command takes from its maximum value.
 */
package css.metadata.common_br.wildcard.model.command;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Constants without a body inherit the interface defaults: no operands, no range (so getSize gives
 * 0) and unchanged values on serialize and deserialize.
 */
public enum WildcardCommand implements CommandModel {
    /**
     * Uses code 0xff, so fromCode((byte) 0xff) returns EMPTY.
     */
    EMPTY                          ("",                              false, (byte) 0xff),
    /**
     * Like START_TIMER and AUDIO_ROUTING, has an empty display text and is found by fromString
     * through its operands' texts instead, because the static block registers operand texts for
     * commands whose operand list is non-empty.
     */
    ABORT_TIMER                    ("",                              true,  (byte) 0x00) {
        // Cached operand list, created on the first getOperands call; the static block's
        // hasOperand check makes that first call happen during class initialisation.
        private List<Operand> list;

        @Override
        public List<Operand> getOperands() {
            // Builds the list once from every StopTimerOperand constant in declaration order;
            // later calls return the same ArrayList instance, so a change made by one caller is
            // seen by all later callers.
            if (list == null) {
                list = new ArrayList<>(EnumSet.allOf(StopTimerOperand.class));
            }
            return list;
        }

        // Turns an operand code into its operand's text; a code that StopTimerOperand.fromCode
        // does not resolve gives an empty string, not the command's text.
        @Override
        public String getName(byte code) {
            StopTimerOperand operand = StopTimerOperand.fromCode(code);
            return operand != null ? operand.toString() : "";
        }

        // Same lookup as getName but returns the operand itself, empty when the code is unknown.
        @Override
        public Optional<Operand> getOperandByCode(byte code) {
            return Optional.ofNullable(StopTimerOperand.fromCode(code));
        }
    },
    ALARM_NORMAL                   ("Alarm Tones NORMAL",            false, (byte) 0x05) {
        @Override public int getMinValue() { return VALUE_1; }
        @Override public int getMaxValue() { return VALUE_4; }
    },
    ALARM_OFF                      ("Alarm Tones OFF",               false, (byte) 0x06),
    /**
     * Range 1..64 gives getSize 1; the stored value is one less than the shown channel number.
     */
    CHANNEL                        ("Channel (1..64)",               false, (byte) 0x07) {
        @Override public int getMinValue()        { return VALUE_1; }
        @Override public int getMaxValue()        { return VALUE_64; }
        // Stored form is zero-based: channel 1 serialises to 0 and channel 64 to 63; deserialize
        // adds the 1 back, so the two calls must be used as a pair.
        @Override public int serialize(int value) { return value - 1; }
        @Override public int deserialize(int value) { return value + 1; }
    },
    CLEAR_EVENT_FLAG               ("Clear Event Flag (1..16)",      true,  (byte) 0x08) {
        @Override public int getMinValue() { return VALUE_1; }
        @Override public int getMaxValue() { return VALUE_16; }
    },
    CLEAR_OUTPUT                   ("Clear Output (1..12)",          false, (byte) 0x09) {
        private static final int MAX_CLEAR = 12;

        @Override public int getMinValue() { return VALUE_1; }
        @Override public int getMaxValue() { return MAX_CLEAR; }
    },
    DEKEY_FROM_WIDEBAND            ("Dekey from Wideband",           false, (byte) 0x0b),
    DEKEY_FROM_WIRELINE            ("Dekey from Wireline",           false, (byte) 0x0c),
    DEKEY_PL                       ("Dekey PL/DPL",                  true,  (byte) 0x0d),
    /**
     * Maximum 1000 exceeds 0xff, so getSize gives 2 bytes for this value; the minimum is 10 rather
     * than 1.
     */
    HLGT_ON_MSEC                   ("HLGT ON (10..1000 msec)",       true,  (byte) 0x15) {
        private static final int MIN = 10;
        @Override public int getMinValue() { return MIN; }
        @Override public int getMaxValue() { return VALUE_1000; }
    },
    KEY_FROM_WIDEBAND              ("Key from Wideband",             false, (byte) 0x16),
    KEY_FROM_WIRELINE              ("Key from Wireline",             false, (byte) 0x17),
    KEY_WITH_PL                    ("Key with PL/DPL",               true,  (byte) 0x18),
    LLGT_OFF                       ("LLGT OFF",                      true,  (byte) 0x19),
    LLGT_ON                        ("LLGT ON",                       true,  (byte) 0x1a),
    MAIN                           ("Main",                          true,  (byte) 0x1b),
    PHONE_PATCH_PTT_OFF            ("Phone Patch PTT OFF",           true,  (byte) 0x1c),
    PHONE_PATCH_PTT_ON             ("Phone Patch PTT ON",            true,  (byte) 0x1d),
    MUTE_ANALOG_TX                 ("MUTE Analog TX",                true,  (byte) 0x1e),
    NULL                           ("NULL",                          false, (byte) 0x20),
    RESET                          ("Reset",                         false, (byte) 0x21),
    RF_TONE_ON_HZ                  ("RF Tone ON (300..3000 Hz)",     true,  (byte) 0x22) {
        private static final int MAX_3000 = 3000;

        @Override public int getMinValue() { return VALUE_300; }
        @Override public int getMaxValue() { return MAX_3000; }
    },
    RF_TONE_OFF                    ("RF Tone OFF",                   true,  (byte) 0x23),
    REPEATER_KNOCKDOWN             ("Repeater Knockdown",            false, (byte) 0x24),
    REPEAT_QUALIFIERS_FORCE        ("Repeat Qualifiers FORCE",       true,  (byte) 0x25),
    REPEAT_QUALIFIERS_NORMAL       ("Repeat Qualifiers NORMAL",      true,  (byte) 0x26),
    REPEATER_SET_UP                ("Repeater SetUp",                false, (byte) 0x27),
    RESTORE_SAVED_CHANNEL          ("Restore Saved Channel",         false, (byte) 0x28),
    RX_ENABLE                      ("RX ENABLE",                     false, (byte) 0x29),
    RX_INHIBIT                     ("RX INHIBIT",                    false, (byte) 0x2a),
    RX_WIRELINE_ENABLE             ("RX Wireline ENABLE",            false, (byte) 0x2b),
    RX_WIRELINE_INHIBIT            ("RX Wireline INHIBIT",           false, (byte) 0x2c),
    RX_WIRELINE_MUTE               ("RX Wireline MUTE",              false, (byte) 0x2d),
    RX_PL_DISABLE                  ("RX Qualifiers DISABLE",         false, (byte) 0x2e),
    RX_PL_ENABLE                   ("RX Qualifiers ENABLE",          false, (byte) 0x2f),
    RECEIVE_QUALIFIERS_FORCE       ("Receive Qualifiers FORCE",      false, (byte) 0x30),
    RECEIVE_QUALIFIERS_NORM        ("Receive Qualifiers NORMAL",     false, (byte) 0x31),
    SAVE_CURRENT_CHANNEL           ("Save Current Channel",          false, (byte) 0x36),
    SCAN_OFF                       ("Scan OFF",                      false, (byte) 0x37),
    SCAN_ON                        ("Scan ON",                       false, (byte) 0x38),
    SELECTIVE_ALARM_DISABLE        ("Selective Alarm DISABLE",       false, (byte) 0x39),
    SELECTIVE_ALARM_ENABLE         ("Selective Alarm ENABLE",        false, (byte) 0x3a),
    SET_EVENT_FLAG                 ("Set Event Flag (1..16)",        true,  (byte) 0x3b) {
        @Override public int getMinValue() { return VALUE_1; }
        @Override public int getMaxValue() { return VALUE_16; }
    },
    SET_OUTPUT                     ("Set Output (1..12)",            false, (byte) 0x3c) {
        private static final int MAX_OUTPUT = 12;

        @Override public int getMinValue() { return VALUE_1; }
        @Override public int getMaxValue() { return MAX_OUTPUT; }
    },
    STANDBY                        ("Standby",                       true,  (byte) 0x3e),
    /**
     * Unlike ABORT_TIMER, combines an operand list with a value range of 1..65535, so it carries
     * both an operand and a two-byte value.
     */
    START_TIMER                    ("",                              true,  (byte) 0x3f) {
        private List<Operand> list;
        // 65535 is the largest unsigned 16-bit number, the top of what the two bytes reported by
        // getSize can hold.
        private static final int MAX_TIMER = 65535;

        @Override
        public List<Operand> getOperands() {
            // Built lazily from all StartTimerOperand constants, the same way as in ABORT_TIMER.
            if (list == null) {
                list = new ArrayList<>(EnumSet.allOf(StartTimerOperand.class));
            }
            return list;
        }

        @Override
        public int getMinValue() { return VALUE_1; }

        @Override
        public int getMaxValue() { return MAX_TIMER; }

        @Override
        public String getName(byte code) {
            StartTimerOperand operand = StartTimerOperand.fromCode(code);
            return operand != null ? operand.toString() : "";
        }

        @Override
        public Optional<Operand> getOperandByCode(byte code) {
            return Optional.ofNullable(StartTimerOperand.fromCode(code));
        }
    },
    TRC_FT                         ("TRC Function Tone (1..17)",     true,  (byte) 0x40) {
        private static final int MAX_TRC = 17;

        @Override public int getMinValue() { return VALUE_1; }
        @Override public int getMaxValue() { return MAX_TRC; }
    },
    IN_CABINET_REPEAT_OFF          ("In-cabinet Repeat OFF",         false, (byte) 0x41),
    IN_CABINET_REPEAT_ON           ("In-cabinet Repeat ON",          false, (byte) 0x42),
    TX_ENABLE                      ("TX ENABLE",                     false, (byte) 0x43),
    TX_INHIBIT                     ("TX INHIBIT",                    false, (byte) 0x44),
    TX_PL_DISABLE                  ("TX PL/DPL DISABLE",             false, (byte) 0x45),
    TX_PL_ENABLE                   ("TX PL/DPL ENABLE",              false, (byte) 0x46),
    UNMUTE_ANALOG_TX               ("UNMUTE Analog TX",              true,  (byte) 0x47),
    WAIT_MSEC                      ("WAIT (1..1000 msec)",           false, (byte) 0x48) {
        @Override public int getMinValue() { return VALUE_1; }
        @Override public int getMaxValue() { return VALUE_1000; }
    },
    WIRELINE_TONE_ON_HZ            ("Wireline Tone ON (300..3400 Hz)",  true,  (byte) 0x49) {
        private static final int MAX_TONE = 3400;
        @Override public int getMinValue() { return VALUE_300; }
        @Override public int getMaxValue() { return MAX_TONE; }
    },
    WIRELINE_TONE_OFF              ("Wireline Tone OFF",             true,  (byte) 0x4a),
    /**
     * Operands come from AudioRoutingOperand, and the default range is kept, so getSize gives 0
     * value bytes for this command.
     */
    AUDIO_ROUTING                  ("",                              true,  (byte) 0x4b) {
        private List<Operand> list;

        @Override
        public List<Operand> getOperands() {
            if (list == null) {
                list = new ArrayList<>(EnumSet.allOf(AudioRoutingOperand.class));
            }
            return list;
        }

        @Override
        public String getName(byte code) {
            AudioRoutingOperand operand = AudioRoutingOperand.fromCode(code);
            return operand != null ? operand.toString() : "";
        }

        @Override
        public Optional<Operand> getOperandByCode(byte code) {
            return Optional.ofNullable(AudioRoutingOperand.fromCode(code));
        }
    },
    SCAN_RESUME                    ("Scan RESUME",                   false, (byte) 0x4c),
    SCAN_SUSPEND                   ("Scan SUSPEND",                  false, (byte) 0x4d),
    STATUS_TONE_ENABLE             ("Status Tone ENABLE",            true,  (byte) 0x4e),
    STATUS_TONE_DISABLE            ("Status Tone DISABLE",           true,  (byte) 0x4f),
    SET_ALM_TONES_ON               ("Alarm Tones ON (1..4)",         true,  (byte) 0x53) {
        @Override public int getMinValue() { return VALUE_1; }
        @Override public int getMaxValue() { return VALUE_4; }
    },
    SET_ALM_TONES_NORMAL           ("Alarm Tones NORMAL (1..4)",     true,  (byte) 0x54) {
        @Override public int getMinValue() { return VALUE_1; }
        @Override public int getMaxValue() { return VALUE_4; }
    },
    GATED_ACCESS_OFF               ("Gated Access OFF",              true,  (byte) 0x55),
    GATED_ACCESS_ON                ("Gated Access ON",               true,  (byte) 0x56),
    REPEATER_ACCESS_ON             ("Repeater Access ON",            true,  (byte) 0x57),
    REPEATER_ACCESS_OFF            ("Repeater Access OFF",           true,  (byte) 0x58),
    MONITOR                        ("Monitor",                       false, (byte) 0x59),
    ASTRO_TO_WIRELINE_ON           ("ASTRO to Wireline ON",          true,  (byte) 0x5a),
    ASTRO_TO_WIRELINE_OFF          ("ASTRO to Wireline OFF",         true,  (byte) 0x5b),
    SET_TX_POWER_TO_BATTERY_BACKUP ("Set TX Power to Battery Backup",true,  (byte) 0x5c),
    SET_TX_POWER_TO_NORMAL         ("Set TX Power to NORMAL",        true,  (byte) 0x5d),
    START_PTT                      ("Start Infrastructure PTT",      false, (byte) 0x5e),
    STOP_PTT                       ("Stop Infrastructure PTT",       false, (byte) 0x5f),
    KEY_FROM_IP                    ("Key from IP",                   false, (byte) 0x60),
    /**
     * Subsite numbers 1..96 fit in one value byte; the same range recurs in the other subsite
     * commands below.
     */
    VOTE_ENABLE                    ("Vote Enable Subsite (1-96)",    false, (byte) 0x61) {
        @Override public int getMinValue() { return VALUE_1; }
        @Override public int getMaxValue() { return VALUE_96; }
    },
    VOTE_DISABLE                   ("Vote Disable Subsite (1-96)",   false, (byte) 0x62) {
        @Override public int getMinValue() { return VALUE_1; }
        @Override public int getMaxValue() { return VALUE_96; }
    },
    FORCE_VOTE                     ("Force Vote (1-96)",             false, (byte) 0x63) {
        @Override public int getMinValue() { return VALUE_1; }
        @Override public int getMaxValue() { return VALUE_96; }
    },
    CLEAR_FORCE_VOTE               ("Clear Force Vote",              false, (byte) 0x64),
    MAIN_ALT_FORCE_ACTIVE          ("Main/Alternate Force Active",   false, (byte) 0x65),
    MAIN_ALT_FORCE_INACTIVE        ("Main/Alternate Force Inactive", false, (byte) 0x66),
    MAIN_ALT_NORMAL                ("Main/Alternate NORMAL",         false, (byte) 0x67),
    FORCE_TX_SUBSITE               ("Force TX Subsite (1-96)",       false, (byte) 0x68) {
        @Override public int getMinValue() { return VALUE_1; }
        @Override public int getMaxValue() { return VALUE_96; }
    },
    CLEAR_TX_SUBSITE               ("Clear TX Subsite (1-96)",       false, (byte) 0x69) {
        @Override public int getMinValue() { return VALUE_1; }
        @Override public int getMaxValue() { return VALUE_96; }
    },
    FORCE_AUDIO_STEERING           ("Force Auto Steering",           false, (byte) 0x6a);

    /**
     * Bounds shared by several constant bodies; limits used by one constant only are declared
     * inside that constant's body.
     */
    private static final int VALUE_1 = 1;
    private static final int VALUE_4 = 4;
    private static final int VALUE_16 = 16;
    private static final int VALUE_64 = 64;
    private static final int VALUE_96 = 96;
    private static final int VALUE_300 = 300;
    private static final int VALUE_1000 = 1000;

    /**
     * Display text returned by toString and used as the fromString key for commands without
     * operands.
     */
    private String name;
    /**
     * Stored as passed to the constructor and only read back by isExpanded.
     */
    private boolean isExpanded;
    /**
     * Boxed so it serves directly as a codeToEnum key; getCode unboxes it.
     */
    private Byte code;
    /**
     * Keyed by display or operand text; if two entries shared a text, put would keep only the
     * later one in declaration order.
     */
    private static final Map<String, WildcardCommand> stringToEnum = new HashMap<>();
    /**
     * Keyed by the boxed code; every code in the constant list is distinct, so each constant is
     * reachable here.
     */
    private static final Map<Byte, WildcardCommand> codeToEnum = new HashMap<>();

    static {
        // Runs after every constant has been constructed, so values() and each constant's
        // overrides are ready; calling hasOperand here also builds the lazy operand lists.
        for (WildcardCommand command: values()) {
            if (command.hasOperand()) {
                // Each operand's text points back to its command, e.g. the text of any
                // AudioRoutingOperand resolves to AUDIO_ROUTING; the command's own display text is
                // not registered.
                for (Operand operand: command.getOperands()) {
                    stringToEnum.put(operand.toString(), command);
                }
            }
            else {
                // Commands without operands are found by display text, e.g. "Scan ON" gives
                // SCAN_ON.
                stringToEnum.put(command.toString(), command);
            }
            // Every constant, with or without operands, gets a code entry.
            codeToEnum.put(command.code, command);
        }
    }

    /**
     * Takes the code as a Byte, so the (byte) literals in the constant list are autoboxed on the
     * way in.
     */
    WildcardCommand(final String name, final boolean isExpanded, final Byte code) {
        this.name = name;
        this.isExpanded = isExpanded;
        this.code = code;
    }

    /**
     * Matches display or operand text exactly, not the constant name: fromString("Channel
     * (1..64)") finds CHANNEL, while fromString("CHANNEL") finds nothing unless some text equals
     * it; a null string also gives an empty result.
     */
    public static Optional<WildcardCommand> fromString(final String s) {
        return Optional.ofNullable(stringToEnum.get(s));
    }

    /**
     * The byte argument is autoboxed to Byte, matching the map's key type; e.g. fromCode((byte)
     * 0x07) returns CHANNEL, and a code absent from the list such as 0x0a returns empty.
     */
    public static Optional<WildcardCommand> fromCode(final byte code) {
        return Optional.ofNullable(codeToEnum.get(code));
    }

    /**
     * Returns the display text rather than the constant name, which name() still gives.
     */
    public String toString() {
        return name;
    }

    @Override
    public byte getCode() {
        return code;
    }

    @Override
    public boolean hasOperand() {
        return !getOperands().isEmpty();
    }

    private static final int MAX_INT_VALUE_FOR_ONE_BYTE = 0xff;

    /**
     * Counts value bytes from getMaxValue alone, ignoring operands: CHANNEL (64) gives 1,
     * WAIT_MSEC (1000) and START_TIMER (65535) give 2, and a constant left with the default
     * Integer.MIN_VALUE maximum gives 0.
     */
    public int getSize() {
        int maxValue = getMaxValue();
        if (maxValue > 0 && maxValue <= MAX_INT_VALUE_FOR_ONE_BYTE) {
            return 1;
        }
        if (maxValue > MAX_INT_VALUE_FOR_ONE_BYTE) {
            return 2;
        }
        // Reached only when the maximum is 0 or negative, which among these constants means the
        // default, range-less maximum.
        return 0;
    }

    @Override
    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Ignores the code and returns the display text; the three operand commands override this to
     * give the operand's text instead.
     */
    @Override
    public String getName(byte code) {
        return toString();
    }
}
