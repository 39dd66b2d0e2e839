/*
 * Holds the key bindings that InputHandler compares against each key event, plus a table of final
 * constants naming Slick Input key codes. The keyBind fields are public, static and not final, so
 * assigning one at runtime rebinds that action from the next event on. No two keyBind fields share
 * a key, but a binding can still coincide with a check InputHandler makes directly, such as its
 * Ctrl radar keys or its raw numeric codes, which are not read from here.
 */
package com.fenneza.fw3.utility;

import org.newdawn.slick.Input;

/**
 * Container class for key codes
 */
public class KeyCodes {

  //*************************
  // Key Bindings
  //*************************
  public static int keyBindA = Input.KEY_2;
  /**
   * keyBindA above zooms in on 2 and keyBindB zooms out on 1; InputHandler.update polls both every
   * frame but skips them while the map is visible, since keyPressed then uses 1 and 2 as map
   * targets.
   */
  public static int keyBindB = Input.KEY_1;
  /**
   * keyBindC through keyBindJ put view and HUD toggles on the number keys 3 to 0; keyPressed
   * handles them even while the game is paused.
   */
  public static int keyBindC = Input.KEY_3;
  public static int keyBindD = Input.KEY_4;
  public static int keyBindE = Input.KEY_5;
  public static int keyBindF = Input.KEY_6;
  public static int keyBindG = Input.KEY_7;
  public static int keyBindH = Input.KEY_8;
  public static int keyBindI = Input.KEY_9;
  public static int keyBindJ = Input.KEY_0;
  /**
   * Numpad movement: K and L accelerate and decelerate, M and N turn, and O and P drive the Het
   * pair, each with a begin on press and an end on release. Q on numpad 0 sends the target
   * command.
   */
  public static int keyBindK = Input.KEY_NUMPAD8;
  public static int keyBindL = Input.KEY_NUMPAD2;
  public static int keyBindM = Input.KEY_NUMPAD4;
  public static int keyBindN = Input.KEY_NUMPAD6;
  public static int keyBindO = Input.KEY_NUMPAD7;
  public static int keyBindP = Input.KEY_NUMPAD9;
  public static int keyBindQ = Input.KEY_NUMPAD0;
  /**
   * The letter suffixes do not name the bound key: keyBindR is Z. R, S and T form one column (Z,
   * A, Q) for group 1 single fire, volley and ammo, and U, V, W (X, S, W), X, Y, Z (C, D, E) and
   * UpperA, B, C (V, F, R) do the same for groups 2 to 4.
   */
  public static int keyBindR = Input.KEY_Z;
  public static int keyBindS = Input.KEY_A;
  public static int keyBindT = Input.KEY_Q;
  public static int keyBindU = Input.KEY_X;
  public static int keyBindV = Input.KEY_S;
  public static int keyBindW = Input.KEY_W;
  public static int keyBindX = Input.KEY_C;
  public static int keyBindY = Input.KEY_D;
  public static int keyBindZ = Input.KEY_E;
  public static int keyBindUpperA = Input.KEY_V;
  public static int keyBindUpperB = Input.KEY_F;
  public static int keyBindUpperC = Input.KEY_R;
  /**
   * UpperD and UpperE choose targets, with Shift and Ctrl picking the variant, and UpperF fires
   * guns or missiles straight through the ship.
   */
  public static int keyBindUpperD = Input.KEY_T;
  public static int keyBindUpperE = Input.KEY_N;
  public static int keyBindUpperF = Input.KEY_U;
  /**
   * The arrow keys carry shield and tractor commands, which InputHandler locks while the ship is
   * destroyed or at critical hull; update pans the camera with the same arrows in exactly those
   * states.
   */
  public static int keyBindUpperG = Input.KEY_UP;
  public static int keyBindUpperH = Input.KEY_RIGHT;
  public static int keyBindUpperI = Input.KEY_DOWN;
  public static int keyBindUpperJ = Input.KEY_LEFT;
  public static int keyBindUpperK = Input.KEY_H;
  public static int keyBindUpperL = Input.KEY_MULTIPLY;
  /**
   * Without Ctrl these six keys raise and lower weapon, shield and engine energy; keyPressed reads
   * the same keys with Ctrl for the radar and skips the energy commands then.
   */
  public static int keyBindUpperM = Input.KEY_INSERT;
  public static int keyBindUpperN = Input.KEY_DELETE;
  public static int keyBindUpperO = Input.KEY_HOME;
  public static int keyBindUpperP = Input.KEY_END;
  public static int keyBindUpperQ = Input.KEY_PRIOR;
  public static int keyBindUpperR = Input.KEY_NEXT;

  /**
   * Final, unlike the bindings above, so these cannot be reassigned at runtime.
   */
  public static final int KEY_CODE_1 = Input.KEY_ESCAPE;
  public static final int KEY_CODE_2 = Input.KEY_1;
  public static final int KEY_CODE_3 = Input.KEY_2;
  public static final int KEY_CODE_4 = Input.KEY_3;
  public static final int KEY_CODE_5 = Input.KEY_4;
  public static final int KEY_CODE_6 = Input.KEY_5;
  public static final int KEY_CODE_7 = Input.KEY_6;
  public static final int KEY_CODE_8 = Input.KEY_7;
  public static final int KEY_CODE_9 = Input.KEY_8;
  public static final int KEY_CODE_10 = Input.KEY_9;
  public static final int KEY_CODE_11 = Input.KEY_0;
  public static final int KEY_CODE_12 = Input.KEY_MINUS;
  public static final int KEY_CODE_13 = Input.KEY_EQUALS;
  public static final int KEY_CODE_14 = Input.KEY_BACK;
  public static final int KEY_CODE_15 = Input.KEY_TAB;
  public static final int KEY_CODE_16 = Input.KEY_Q;
  public static final int KEY_CODE_17 = Input.KEY_W;
  public static final int KEY_CODE_18 = Input.KEY_E;
  public static final int KEY_CODE_19 = Input.KEY_R;
  public static final int KEY_CODE_20 = Input.KEY_T;
  public static final int KEY_CODE_21 = Input.KEY_Y;
  public static final int KEY_CODE_22 = Input.KEY_U;
  public static final int KEY_CODE_23 = Input.KEY_I;
  public static final int KEY_CODE_24 = Input.KEY_O;
  public static final int KEY_CODE_25 = Input.KEY_P;
  public static final int KEY_CODE_26 = Input.KEY_LBRACKET;
  public static final int KEY_CODE_27 = Input.KEY_RBRACKET;
  public static final int KEY_CODE_28 = Input.KEY_RETURN;
  public static final int KEY_CODE_28_ALIAS = Input.KEY_ENTER;
  /**
   * InputHandler tracks Ctrl and Shift only through the left-hand constants, Input.KEY_LCONTROL
   * and Input.KEY_LSHIFT; the right-hand keys, KEY_CODE_54 and KEY_CODE_157, set no modifier flag
   * there.
   */
  public static final int KEY_CODE_29 = Input.KEY_LCONTROL;
  public static final int KEY_CODE_30 = Input.KEY_A;
  public static final int KEY_CODE_31 = Input.KEY_S;
  public static final int KEY_CODE_32 = Input.KEY_D;
  public static final int KEY_CODE_33 = Input.KEY_F;
  public static final int KEY_CODE_34 = Input.KEY_G;
  public static final int KEY_CODE_35 = Input.KEY_H;
  public static final int KEY_CODE_36 = Input.KEY_J;
  public static final int KEY_CODE_37 = Input.KEY_K;
  public static final int KEY_CODE_38 = Input.KEY_L;
  public static final int KEY_CODE_39 = Input.KEY_SEMICOLON;
  public static final int KEY_CODE_40 = Input.KEY_APOSTROPHE;
  public static final int KEY_CODE_41 = Input.KEY_GRAVE;
  public static final int KEY_CODE_42 = Input.KEY_LSHIFT;
  public static final int KEY_CODE_43 = Input.KEY_BACKSLASH;
  public static final int KEY_CODE_44 = Input.KEY_Z;
  public static final int KEY_CODE_45 = Input.KEY_X;
  public static final int KEY_CODE_46 = Input.KEY_C;
  public static final int KEY_CODE_47 = Input.KEY_V;
  public static final int KEY_CODE_48 = Input.KEY_B;
  public static final int KEY_CODE_49 = Input.KEY_N;
  public static final int KEY_CODE_50 = Input.KEY_M;
  public static final int KEY_CODE_51 = Input.KEY_COMMA;
  public static final int KEY_CODE_52 = Input.KEY_PERIOD;
  public static final int KEY_CODE_53 = Input.KEY_SLASH;
  public static final int KEY_CODE_54 = Input.KEY_RSHIFT;
  public static final int KEY_CODE_55 = Input.KEY_MULTIPLY;
  public static final int KEY_CODE_56 = Input.KEY_LMENU;
  public static final int KEY_CODE_57 = Input.KEY_SPACE;
  public static final int KEY_CODE_58 = Input.KEY_CAPITAL;
  public static final int KEY_CODE_59 = Input.KEY_F1;
  public static final int KEY_CODE_60 = Input.KEY_F2;
  public static final int KEY_CODE_61 = Input.KEY_F3;
  public static final int KEY_CODE_62 = Input.KEY_F4;
  public static final int KEY_CODE_63 = Input.KEY_F5;
  public static final int KEY_CODE_64 = Input.KEY_F6;
  public static final int KEY_CODE_65 = Input.KEY_F7;
  public static final int KEY_CODE_66 = Input.KEY_F8;
  public static final int KEY_CODE_67 = Input.KEY_F9;
  public static final int KEY_CODE_68 = Input.KEY_F10;
  public static final int KEY_CODE_69 = Input.KEY_NUMLOCK;
  public static final int KEY_CODE_70 = Input.KEY_SCROLL;
  public static final int KEY_CODE_71 = Input.KEY_NUMPAD7;
  public static final int KEY_CODE_73 = Input.KEY_NUMPAD9;
  public static final int KEY_CODE_74 = Input.KEY_SUBTRACT;
  public static final int KEY_CODE_75 = Input.KEY_NUMPAD4;
  public static final int KEY_CODE_76 = Input.KEY_NUMPAD5;
  public static final int KEY_CODE_77 = Input.KEY_NUMPAD6;
  public static final int KEY_CODE_78 = Input.KEY_ADD;
  public static final int KEY_CODE_79 = Input.KEY_NUMPAD1;
  public static final int KEY_CODE_80 = Input.KEY_NUMPAD2;
  public static final int KEY_CODE_81 = Input.KEY_NUMPAD3;
  public static final int KEY_CODE_82 = Input.KEY_NUMPAD0;
  public static final int KEY_CODE_83 = Input.KEY_DECIMAL;
  public static final int KEY_CODE_87 = Input.KEY_F11;
  public static final int KEY_CODE_88 = Input.KEY_F12;
  public static final int KEY_CODE_100 = Input.KEY_F13;
  public static final int KEY_CODE_101 = Input.KEY_F14;
  public static final int KEY_CODE_102 = Input.KEY_F15;
  public static final int KEY_CODE_112 = Input.KEY_KANA;
  public static final int KEY_CODE_121 = Input.KEY_CONVERT;
  public static final int KEY_CODE_123 = Input.KEY_NOCONVERT;
  public static final int KEY_CODE_125 = Input.KEY_YEN;
  public static final int KEY_CODE_141 = Input.KEY_NUMPADEQUALS;
  public static final int KEY_CODE_144 = Input.KEY_CIRCUMFLEX;
  public static final int KEY_CODE_145 = Input.KEY_AT;
  public static final int KEY_CODE_146 = Input.KEY_COLON;
  public static final int KEY_CODE_147 = Input.KEY_UNDERLINE;
  public static final int KEY_CODE_148 = Input.KEY_KANJI;
  public static final int KEY_CODE_149 = Input.KEY_STOP;
  public static final int KEY_CODE_150 = Input.KEY_AX;
  public static final int KEY_CODE_151 = Input.KEY_UNLABELED;
  public static final int KEY_CODE_156 = Input.KEY_NUMPADENTER;
  public static final int KEY_CODE_157 = Input.KEY_RCONTROL;
  public static final int KEY_CODE_179 = Input.KEY_NUMPADCOMMA;
  public static final int KEY_CODE_181 = Input.KEY_DIVIDE;
  public static final int KEY_CODE_183 = Input.KEY_SYSRQ;
  public static final int KEY_CODE_184 = Input.KEY_RMENU;
  public static final int KEY_CODE_197 = Input.KEY_PAUSE;
  public static final int KEY_CODE_199 = Input.KEY_HOME;
  public static final int KEY_CODE_200 = Input.KEY_UP;
  public static final int KEY_CODE_201 = Input.KEY_PRIOR;
  public static final int KEY_CODE_203 = Input.KEY_LEFT;
  public static final int KEY_CODE_205 = Input.KEY_RIGHT;
  public static final int KEY_CODE_207 = Input.KEY_END;
  public static final int KEY_CODE_208 = Input.KEY_DOWN;
  public static final int KEY_CODE_209 = Input.KEY_NEXT;
  public static final int KEY_CODE_210 = Input.KEY_INSERT;
  public static final int KEY_CODE_211 = Input.KEY_DELETE;
  public static final int KEY_CODE_219 = Input.KEY_LWIN;
  public static final int KEY_CODE_220 = Input.KEY_RWIN;
  public static final int KEY_CODE_221 = Input.KEY_APPS;



}
