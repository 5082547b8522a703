/*
 * Defines three presets, each with a numeric code and two sets, one of commands and one of states,
 * in a basic and a full form, and binds them to a stored integer field. All the sets are built
 * once as static constants. The general ones are listed directly, and the other two presets are
 * derived from them with WildCardAdapter.difference and the private sum helper. Each constant's
 * getDefinedCommandsSet and getDefinedStatesSet picks the basic or full set by WildcardType and
 * returns a fresh HashSet copy. getField ties the presets to the field named by the two name
 * constants through getByCode and getCode.
 */
package css.metadata.convbr.validation.field;

import css.core.util.CSSUtilities;
import css.metadata.common.crossplatform.field.UnifiedField;
import css.metadata.common.crossplatform.field.UnifiedWrappers;
import css.metadata.common_br.wildcard.adapter.WildCardAdapter;
import css.metadata.common_br.wildcard.model.command.CommandModel;
import css.metadata.common_br.wildcard.model.command.WildcardCommand;
import css.metadata.common_br.wildcard.model.state.StateModel;
import css.metadata.common_br.wildcard.model.state.WildcardState;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * "Limited commands and states" enum field class
 * It contains three preset sets of the limited commands and states:
 * general, for GTR, interfering to GRV and for GTR, interfering to GCD + defined both basic and full states and commands for each preset
 * */
public enum  LimitedCommandsAndStates {

    /**
     * Code 1; reads the *_GENERAL sets directly, and every set of the other two presets is derived
     * from those.
     */
    GENERAL(1) {

        @Override
        public Set<CommandModel> getDefinedCommandsSet(WildcardType type) {
            // Any type other than BASIC, null included, selects the full set, because the ==
            // comparison against BASIC is then false. The copy keeps callers from changing the
            // shared static set through the returned one. The HashSet copy constructor accepts a
            // collection of any CommandModel subtype, so the wildcard-typed constant widens to
            // Set<CommandModel>.
            return new HashSet<>(type == WildcardType.BASIC ? BASIC_COMMANDS_GENERAL : ALL_COMMANDS_GENERAL);
        }

        @Override
        public Set<StateModel> getDefinedStatesSet(WildcardType type) {
            // Same selection and copying as the command set; for BASIC this returns the 51 states
            // of BASIC_STATES_GENERAL.
            return new HashSet<>(type == WildcardType.BASIC ? BASIC_STATES_GENERAL : ALL_STATES_GENERAL);
        }
    },

    GTR_INTERFERENCING_TO_GRV(2) {
        @Override
        public Set<CommandModel> getDefinedCommandsSet(WildcardType type) {
            return new HashSet<>(type == WildcardType.BASIC ? BASIC_COMMANDS_LIMITED_FOR_GTR_INTERFERENCING_TO_GRV : ALL_COMMANDS_LIMITED_FOR_GTR_INTERFERENCING_TO_GRV);
        }

        @Override
        public Set<StateModel> getDefinedStatesSet(WildcardType type) {
            return new HashSet<>(type == WildcardType.BASIC ? BASIC_STATES_LIMITED_FOR_GTR_INTERFERENCING_TO_GRV : ALL_STATES_LIMITED_FOR_GTR_INTERFERENCING_TO_GRV);
        }
    },

    GTR_INTERFERENCING_TO_GCD(3){
        @Override
        public Set<CommandModel> getDefinedCommandsSet(WildcardType type) {
            return new HashSet<>(type == WildcardType.BASIC ? BASIC_COMMANDS_LIMITED_FOR_GTR_INTERFERENCING_TO_GCD : ALL_COMMANDS_LIMITED_FOR_GTR_INTERFERENCING_TO_GCD);
        }

        @Override
        public Set<StateModel> getDefinedStatesSet(WildcardType type) {
            return new HashSet<>(type == WildcardType.BASIC ? BASIC_STATES_LIMITED_FOR_GTR_INTERFERENCING_TO_GCD : ALL_STATES_LIMITED_FOR_GTR_INTERFERENCING_TO_GCD);
        }
    };

    /**
     * Code of the field value
     */
    private Integer code;

    /**
     * Built during class initialization after all three constants exist. Collectors.toMap throws
     * IllegalStateException on a repeated key, so two constants sharing a code would make the enum
     * fail to initialize.
     */
    private static final Map<Integer, LimitedCommandsAndStates> codeToEnum = Arrays.stream(LimitedCommandsAndStates.values())
            .collect(Collectors.toMap(LimitedCommandsAndStates::getCode, states -> states));
    /**
     * Field and window names handed to CSSUtilities.getField in getField.
     */
    private static final String LIMITED_COMMANDS_AND_STATES_FIELD_NAME = "limitedCommandsAndStates";
    private static final String WILDCARDS_WINDOW_NAME = "convbr_wildcards";


    /**
     * 39 commands, declared before every set that reads it. Static fields initialize in textual
     * order after the enum constants, so a derived set placed above its source would see null, and
     * sum would then throw NullPointerException from the HashSet copy constructor.
     */
    private static final Set<? extends CommandModel> BASIC_COMMANDS_GENERAL = EnumSet.of(
            WildcardCommand.ALARM_NORMAL,
            WildcardCommand.ALARM_OFF,
            WildcardCommand.CHANNEL,
            WildcardCommand.CLEAR_OUTPUT,
            WildcardCommand.DEKEY_FROM_WIDEBAND,
            WildcardCommand.DEKEY_FROM_WIRELINE,
            WildcardCommand.KEY_FROM_WIDEBAND,
            WildcardCommand.KEY_FROM_WIRELINE,
            WildcardCommand.NULL,
            WildcardCommand.RESET,
            WildcardCommand.REPEATER_KNOCKDOWN,
            WildcardCommand.REPEATER_SET_UP,
            WildcardCommand.RESTORE_SAVED_CHANNEL,
            WildcardCommand.RX_ENABLE,
            WildcardCommand.RX_INHIBIT,
            WildcardCommand.RX_WIRELINE_ENABLE,
            WildcardCommand.RX_WIRELINE_INHIBIT,
            WildcardCommand.RX_WIRELINE_MUTE,
            WildcardCommand.RX_PL_DISABLE,
            WildcardCommand.RX_PL_ENABLE,
            WildcardCommand.RECEIVE_QUALIFIERS_FORCE,
            WildcardCommand.RECEIVE_QUALIFIERS_NORM,
            WildcardCommand.SAVE_CURRENT_CHANNEL,
            WildcardCommand.SCAN_OFF,
            WildcardCommand.SCAN_ON,
            WildcardCommand.SELECTIVE_ALARM_DISABLE,
            WildcardCommand.SELECTIVE_ALARM_ENABLE,
            WildcardCommand.SET_OUTPUT,
            WildcardCommand.IN_CABINET_REPEAT_OFF,
            WildcardCommand.IN_CABINET_REPEAT_ON,
            WildcardCommand.TX_ENABLE,
            WildcardCommand.TX_INHIBIT,
            WildcardCommand.TX_PL_DISABLE,
            WildcardCommand.TX_PL_ENABLE,
            WildcardCommand.WAIT_MSEC,
            WildcardCommand.SCAN_RESUME,
            WildcardCommand.SCAN_SUSPEND,
            WildcardCommand.MONITOR,
            WildcardCommand.KEY_FROM_IP
    );

    /**
     * Union of the 39 basic commands and 35 further ones. The two lists share no constant, so the
     * result holds 74, and it is a HashSet from sum rather than an EnumSet.
     */
    private static final Set<? extends CommandModel> ALL_COMMANDS_GENERAL = sum(
            BASIC_COMMANDS_GENERAL,
            EnumSet.of(
                WildcardCommand.ABORT_TIMER,
                WildcardCommand.CLEAR_EVENT_FLAG,
                WildcardCommand.DEKEY_PL,
                WildcardCommand.HLGT_ON_MSEC,
                WildcardCommand.KEY_WITH_PL,
                WildcardCommand.LLGT_OFF,
                WildcardCommand.LLGT_ON,
                WildcardCommand.MAIN,
                WildcardCommand.PHONE_PATCH_PTT_OFF,
                WildcardCommand.PHONE_PATCH_PTT_ON,
                WildcardCommand.MUTE_ANALOG_TX,
                WildcardCommand.RF_TONE_ON_HZ,
                WildcardCommand.RF_TONE_OFF,
                WildcardCommand.REPEAT_QUALIFIERS_FORCE,
                WildcardCommand.REPEAT_QUALIFIERS_NORMAL,
                WildcardCommand.SET_EVENT_FLAG,
                WildcardCommand.STANDBY,
                WildcardCommand.START_TIMER,
                WildcardCommand.TRC_FT,
                WildcardCommand.UNMUTE_ANALOG_TX,
                WildcardCommand.WIRELINE_TONE_ON_HZ,
                WildcardCommand.WIRELINE_TONE_OFF,
                WildcardCommand.AUDIO_ROUTING,
                WildcardCommand.STATUS_TONE_ENABLE,
                WildcardCommand.STATUS_TONE_DISABLE,
                WildcardCommand.SET_ALM_TONES_ON,
                WildcardCommand.SET_ALM_TONES_NORMAL,
                WildcardCommand.GATED_ACCESS_OFF,
                WildcardCommand.GATED_ACCESS_ON,
                WildcardCommand.REPEATER_ACCESS_ON,
                WildcardCommand.REPEATER_ACCESS_OFF,
                WildcardCommand.ASTRO_TO_WIRELINE_ON,
                WildcardCommand.ASTRO_TO_WIRELINE_OFF,
                WildcardCommand.SET_TX_POWER_TO_BATTERY_BACKUP,
                WildcardCommand.SET_TX_POWER_TO_NORMAL
            )
    );


    /**
     * Result of WildCardAdapter.difference with the general basic commands first and the 34 listed
     * commands second. The same 34 are passed for the full variant below, and the list also names
     * commands found only in ALL_COMMANDS_GENERAL, such as KEY_WITH_PL and MAIN.
     */
    private static final Set<? extends CommandModel> BASIC_COMMANDS_LIMITED_FOR_GTR_INTERFERENCING_TO_GRV = WildCardAdapter.difference(
            BASIC_COMMANDS_GENERAL,
            EnumSet.of(
                WildcardCommand.KEY_FROM_WIRELINE,
                WildcardCommand.DEKEY_FROM_WIRELINE,
                WildcardCommand.ALARM_NORMAL,
                WildcardCommand.ALARM_OFF,
                WildcardCommand.SELECTIVE_ALARM_DISABLE,
                WildcardCommand.SELECTIVE_ALARM_ENABLE,
                WildcardCommand.KEY_WITH_PL,
                WildcardCommand.DEKEY_PL,
                WildcardCommand.STATUS_TONE_DISABLE,
                WildcardCommand.STATUS_TONE_ENABLE,
                WildcardCommand.ASTRO_TO_WIRELINE_OFF,
                WildcardCommand.ASTRO_TO_WIRELINE_ON,
                WildcardCommand.HLGT_ON_MSEC,
                WildcardCommand.LLGT_OFF,
                WildcardCommand.KEY_FROM_WIDEBAND,
                WildcardCommand.LLGT_ON,
                WildcardCommand.MAIN,
                WildcardCommand.PHONE_PATCH_PTT_ON,
                WildcardCommand.PHONE_PATCH_PTT_OFF,
                WildcardCommand.RX_WIRELINE_MUTE,
                WildcardCommand.SCAN_OFF,
                WildcardCommand.SCAN_ON,
                WildcardCommand.SCAN_RESUME,
                WildcardCommand.SCAN_SUSPEND,
                WildcardCommand.STANDBY,
                WildcardCommand.TRC_FT,
                WildcardCommand.DEKEY_FROM_WIDEBAND,
                WildcardCommand.RX_WIRELINE_ENABLE,
                WildcardCommand.RX_WIRELINE_INHIBIT,
                WildcardCommand.WIRELINE_TONE_ON_HZ,
                WildcardCommand.WIRELINE_TONE_OFF,
                WildcardCommand.SET_ALM_TONES_ON,
                WildcardCommand.SET_ALM_TONES_NORMAL,
                WildcardCommand.AUDIO_ROUTING
            )
    );

    /**
     * Same 34-command list applied to the full general set; relies on ALL_COMMANDS_GENERAL being
     * initialized above it.
     */
    private static final Set<? extends CommandModel> ALL_COMMANDS_LIMITED_FOR_GTR_INTERFERENCING_TO_GRV = WildCardAdapter.difference(
            ALL_COMMANDS_GENERAL,
            EnumSet.of(
                    WildcardCommand.KEY_FROM_WIRELINE,
                    WildcardCommand.DEKEY_FROM_WIRELINE,
                    WildcardCommand.ALARM_NORMAL,
                    WildcardCommand.ALARM_OFF,
                    WildcardCommand.SELECTIVE_ALARM_DISABLE,
                    WildcardCommand.SELECTIVE_ALARM_ENABLE,
                    WildcardCommand.KEY_WITH_PL,
                    WildcardCommand.DEKEY_PL,
                    WildcardCommand.STATUS_TONE_DISABLE,
                    WildcardCommand.STATUS_TONE_ENABLE,
                    WildcardCommand.ASTRO_TO_WIRELINE_OFF,
                    WildcardCommand.ASTRO_TO_WIRELINE_ON,
                    WildcardCommand.HLGT_ON_MSEC,
                    WildcardCommand.LLGT_OFF,
                    WildcardCommand.KEY_FROM_WIDEBAND,
                    WildcardCommand.LLGT_ON,
                    WildcardCommand.MAIN,
                    WildcardCommand.PHONE_PATCH_PTT_ON,
                    WildcardCommand.PHONE_PATCH_PTT_OFF,
                    WildcardCommand.RX_WIRELINE_MUTE,
                    WildcardCommand.SCAN_OFF,
                    WildcardCommand.SCAN_ON,
                    WildcardCommand.SCAN_RESUME,
                    WildcardCommand.SCAN_SUSPEND,
                    WildcardCommand.STANDBY,
                    WildcardCommand.TRC_FT,
                    WildcardCommand.DEKEY_FROM_WIDEBAND,
                    WildcardCommand.RX_WIRELINE_ENABLE,
                    WildcardCommand.RX_WIRELINE_INHIBIT,
                    WildcardCommand.WIRELINE_TONE_ON_HZ,
                    WildcardCommand.WIRELINE_TONE_OFF,
                    WildcardCommand.SET_ALM_TONES_ON,
                    WildcardCommand.SET_ALM_TONES_NORMAL,
                    WildcardCommand.AUDIO_ROUTING
            )
    );


    /**
     * sum puts SCAN_OFF, SCAN_ON, SCAN_RESUME and SCAN_SUSPEND in the result whatever difference
     * returned for them. They are among the commands passed to difference for the GRV set, so the
     * GCD command set equals the GRV one plus at most these four.
     */
    private static final Set<? extends CommandModel> BASIC_COMMANDS_LIMITED_FOR_GTR_INTERFERENCING_TO_GCD = sum(
            BASIC_COMMANDS_LIMITED_FOR_GTR_INTERFERENCING_TO_GRV,
            EnumSet.of(
                WildcardCommand.SCAN_OFF,
                WildcardCommand.SCAN_ON,
                WildcardCommand.SCAN_RESUME,
                WildcardCommand.SCAN_SUSPEND
            )
    );

    /**
     * Full counterpart of the set above, built the same way from the full GRV command set.
     */
    private static final Set<? extends CommandModel> ALL_COMMANDS_LIMITED_FOR_GTR_INTERFERENCING_TO_GCD = sum(
            ALL_COMMANDS_LIMITED_FOR_GTR_INTERFERENCING_TO_GRV,
            EnumSet.of(
                    WildcardCommand.SCAN_OFF,
                    WildcardCommand.SCAN_ON,
                    WildcardCommand.SCAN_RESUME,
                    WildcardCommand.SCAN_SUSPEND
            )
    );

    /**
     * 51 states; every other state set in this enum is derived from this one.
     */
    private static final Set<? extends WildcardState> BASIC_STATES_GENERAL = EnumSet.of(
            WildcardState.BACKUP_POWER,
            WildcardState.BATTERY_OVERVOLTAGE_ALARM,
            WildcardState.COLD_RESET,
            WildcardState.CURRENT_CHANNEL,
            WildcardState.HLGT_DETECT,
            WildcardState.INPUT_1,
            WildcardState.INPUT_2,
            WildcardState.INPUT_3,
            WildcardState.INPUT_4,
            WildcardState.INPUT_5,
            WildcardState.INPUT_6,
            WildcardState.INPUT_7,
            WildcardState.INPUT_8,
            WildcardState.INPUT_9,
            WildcardState.INPUT_10,
            WildcardState.INPUT_11,
            WildcardState.INPUT_12,
            WildcardState.INTERCOM,
            WildcardState.INFRASTR_PTT,
            WildcardState.LLGT_DETECT,
            WildcardState.MICROPHONE_PTT,
            WildcardState.PA_ALARM,
            WildcardState.REPEATER_PTT,
            WildcardState.RX_CARRIER_DETECT,
            WildcardState.RX_INHIBITED,
            WildcardState.RX_SYNTHESIZER_LOCK,
            WildcardState.RX_PL_DETECT,
            WildcardState.RX_PL_DISABLED,
            WildcardState.RX_QUALIFIERS_MET,
            WildcardState.STATION_KEYED,
            WildcardState.TRC_FUNCTION_TONE,
            WildcardState.TX_INHIBITED,
            WildcardState.TX_SYNTHESIZER_LOCK,
            WildcardState.TX_PL_DISABLED,
            WildcardState.WARM_RESET,
            WildcardState.ANALOG_REPEATER_PTT,
            WildcardState.ANALOG_WIRELINE_PTT,
            WildcardState.SCAN_ACTIVE,
            WildcardState.SCAN_SUSPENDED,
            WildcardState.OUTPUT_1,
            WildcardState.OUTPUT_2,
            WildcardState.OUTPUT_3,
            WildcardState.OUTPUT_4,
            WildcardState.OUTPUT_5,
            WildcardState.OUTPUT_6,
            WildcardState.OUTPUT_7,
            WildcardState.OUTPUT_8,
            WildcardState.OUTPUT_9,
            WildcardState.OUTPUT_10,
            WildcardState.OUTPUT_11,
            WildcardState.OUTPUT_12
    );

    /**
     * Adds 56 states, none already in the basic list, so the full general state set holds 51 + 56
     * = 107.
     */
    private static final Set<? extends WildcardState> ALL_STATES_GENERAL = sum(
            BASIC_STATES_GENERAL,
            EnumSet.of(
                WildcardState.EVENT_FLAG_1,
                WildcardState.EVENT_FLAG_2,
                WildcardState.EVENT_FLAG_3,
                WildcardState.EVENT_FLAG_4,
                WildcardState.EVENT_FLAG_5,
                WildcardState.EVENT_FLAG_6,
                WildcardState.EVENT_FLAG_7,
                WildcardState.EVENT_FLAG_8,
                WildcardState.EVENT_FLAG_9,
                WildcardState.EVENT_FLAG_10,
                WildcardState.EVENT_FLAG_11,
                WildcardState.EVENT_FLAG_12,
                WildcardState.EVENT_FLAG_13,
                WildcardState.EVENT_FLAG_14,
                WildcardState.EVENT_FLAG_15,
                WildcardState.EVENT_FLAG_16,
                WildcardState.MAIN_STATE,
                WildcardState.MULTI_PL_USER,
                WildcardState.POWER_SUPPLY_ALARM,
                WildcardState.REFLECTED_POWER_ALARM,
                WildcardState.REPEATER_QUALIFIERS_MET,
                WildcardState.REPEATER_SET_UP,
                WildcardState.RX_ALARM,
                WildcardState.RX_ASTRO_ID,
                WildcardState.TIMER_DONE_1,
                WildcardState.TIMER_DONE_2,
                WildcardState.TIMER_DONE_3,
                WildcardState.TIMER_DONE_4,
                WildcardState.TIMER_DONE_5,
                WildcardState.TIMER_DONE_6,
                WildcardState.TIMER_DONE_7,
                WildcardState.TIMER_DONE_8,
                WildcardState.TIMER_DONE_9,
                WildcardState.TIMER_DONE_10,
                WildcardState.TIMER_DONE_11,
                WildcardState.TIMER_DONE_12,
                WildcardState.TIMER_DONE_13,
                WildcardState.TIMER_DONE_14,
                WildcardState.TIMER_DONE_15,
                WildcardState.ASTRO_LINE_PTT,
                WildcardState.RX_ANALOG,
                WildcardState.DIGITAL_LINK_ALARM,
                WildcardState.DTMF_DETECT,
                WildcardState.MDC_ID,
                WildcardState.SINGLETONE_DETECTED,
                WildcardState.TRNCVR_OPTION_CARD_ALARM,
                WildcardState.RX_NAC,
                WildcardState.RF_CHANNEL_INTERFERENCE,
                WildcardState.MULTI_NAC_USER,
                WildcardState.GATED_ACCESS,
                WildcardState.ANALOG_LINK_ALARM,
                WildcardState.STATION_ALARM,
                WildcardState.FORWARD_POWER_ALARM,
                WildcardState.PHONE_PATCH_PTT,
                WildcardState.EXCITER_ALARM,
                WildcardState.ASTRO_REPEATER_PTT
            )
    );

    /**
     * Passes the general basic states and 14 listed states to WildCardAdapter.difference. The list
     * includes states found only in ALL_STATES_GENERAL, such as MAIN_STATE and RX_NAC, and the
     * full variant below repeats it exactly.
     */
    private static final Set<? extends WildcardState> BASIC_STATES_LIMITED_FOR_GTR_INTERFERENCING_TO_GRV = WildCardAdapter.difference(
            BASIC_STATES_GENERAL,
            EnumSet.of(
                    WildcardState.ANALOG_LINK_ALARM,
                    WildcardState.PHONE_PATCH_PTT,
                    WildcardState.HLGT_DETECT,
                    WildcardState.INTERCOM,
                    WildcardState.LLGT_DETECT,
                    WildcardState.MICROPHONE_PTT,
                    WildcardState.SCAN_SUSPENDED,
                    WildcardState.SCAN_ACTIVE,
                    WildcardState.MAIN_STATE,
                    WildcardState.RX_ASTRO_ID,
                    WildcardState.ASTRO_REPEATER_PTT,
                    WildcardState.ASTRO_LINE_PTT,
                    WildcardState.RX_NAC,
                    WildcardState.MULTI_NAC_USER
            )
    );

    /**
     * Full variant using the same 14-state list on the 107 full general states.
     */
    private static final Set<? extends WildcardState> ALL_STATES_LIMITED_FOR_GTR_INTERFERENCING_TO_GRV = WildCardAdapter.difference(
            ALL_STATES_GENERAL,
            EnumSet.of(
                    WildcardState.ANALOG_LINK_ALARM,
                    WildcardState.PHONE_PATCH_PTT,
                    WildcardState.HLGT_DETECT,
                    WildcardState.INTERCOM,
                    WildcardState.LLGT_DETECT,
                    WildcardState.MICROPHONE_PTT,
                    WildcardState.SCAN_SUSPENDED,
                    WildcardState.SCAN_ACTIVE,
                    WildcardState.MAIN_STATE,
                    WildcardState.RX_ASTRO_ID,
                    WildcardState.ASTRO_REPEATER_PTT,
                    WildcardState.ASTRO_LINE_PTT,
                    WildcardState.RX_NAC,
                    WildcardState.MULTI_NAC_USER
            )
    );

    /**
     * TRC_FUNCTION_TONE is passed to difference first and sum is applied last, so SCAN_ACTIVE,
     * SCAN_SUSPENDED, WILDCARD_1 and WILDCARD_2 are always in the result, even though the first
     * two were passed to difference for the GRV set. WILDCARD_1 and WILDCARD_2 appear in no other
     * set of this enum.
     */
    private static final Set<? extends WildcardState> BASIC_STATES_LIMITED_FOR_GTR_INTERFERENCING_TO_GCD = sum(
            WildCardAdapter.difference(
                    BASIC_STATES_LIMITED_FOR_GTR_INTERFERENCING_TO_GRV,
                    EnumSet.of(
                            WildcardState.TRC_FUNCTION_TONE
                    )
            ),
            EnumSet.of(
                    WildcardState.SCAN_ACTIVE,
                    WildcardState.SCAN_SUSPENDED,
                    WildcardState.WILDCARD_1,
                    WildcardState.WILDCARD_2
            )
    );

    /**
     * Full counterpart, built the same way from the full GRV state set.
     */
    private static final Set<? extends WildcardState> ALL_STATES_LIMITED_FOR_GTR_INTERFERENCING_TO_GCD = sum(
            WildCardAdapter.difference(
                    ALL_STATES_LIMITED_FOR_GTR_INTERFERENCING_TO_GRV,
                    EnumSet.of(
                            WildcardState.TRC_FUNCTION_TONE
                    )
            ),
            EnumSet.of(
                    WildcardState.SCAN_ACTIVE,
                    WildcardState.SCAN_SUSPENDED,
                    WildcardState.WILDCARD_1,
                    WildcardState.WILDCARD_2
            )
    );

    /**
     * Boxes the code into an Integer; the three constants pass 1, 2 and 3, and codeToEnum needs
     * them to stay distinct.
     */
    LimitedCommandsAndStates(int code) {
        this.code = code;
    }

    /**
     * Boxed code, used as the codeToEnum key and, as text, as the stored value written by
     * getField.
     */
    public Integer getCode() {
        return code;
    }

    /**
     * The int is boxed for the map lookup; any code other than 1, 2 or 3 gives null rather than an
     * exception.
     */
    public static LimitedCommandsAndStates getByCode(int code) {
        return codeToEnum.get(code);
    }

    /**
     * Fetches the field definition by window and field name and wraps it so that values convert
     * between the integer code and the enum. getByCode maps in one direction, and
     * getCode().toString() maps in the other, e.g. GTR_INTERFERENCING_TO_GRV becomes "2".
     */
    public static UnifiedField<LimitedCommandsAndStates> getField() {
        return UnifiedField.wrap(CSSUtilities.getField(WILDCARDS_WINDOW_NAME, LIMITED_COMMANDS_AND_STATES_FIELD_NAME),
                UnifiedWrappers.integerCodeToType(LimitedCommandsAndStates::getByCode, states -> states.getCode().toString()));
    }

    /**
     * Each constant's body implements both methods, and every implementation returns a new
     * HashSet, so the caller owns the result and may change it.
     */
    public abstract Set<CommandModel> getDefinedCommandsSet(WildcardType type);
    public abstract Set<StateModel> getDefinedStatesSet(WildcardType type);

    /**
     * Builds a new HashSet typed by the wider element type E and leaves both inputs unchanged. For
     * example, BASIC_STATES_GENERAL (51) with the 56 extra states gives 107, and an element in
     * both inputs appears once. A null argument throws NullPointerException from the copy
     * constructor or from addAll.
     */
    private static <E> Set<E> sum(Set<? extends E> first, Set<? extends E> second) {
        Set<E> result = new HashSet<>(first);
        result.addAll(second);
        return result;
    }
}
