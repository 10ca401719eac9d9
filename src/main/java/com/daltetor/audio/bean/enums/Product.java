/*
 * Catalogues the known audio device models as enum constants. Each constant overrides a shared set
 * of queries: its display name, numeric id, chip type, artwork resources, the key functions
 * offered to the user, and a row of feature flags. Base methods at the bottom of the enum answer
 * any query a constant leaves alone, and the abstract ones force every constant to state its chip,
 * id, name, images, overall support and ANC flag. Static helpers turn an incoming id or name back
 * into a constant by scanning values() in declaration order. From that constant they derive
 * further answers, such as membership in AI_SCAN_PRODUCTS or an index chosen by chip type.
 */
package com.daltetor.audio.bean.enums;

import com.blankj.utilcode.util.StringUtils;
import com.daltetor.audio.bean.KeySettingsData;

import res.AppImages;
import res.StringRes2;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import o.EnumValueList;

/**
 * Every constant is an anonymous subclass body and must implement the seven abstract methods:
 * getChipType, getProductIcon, getProductId, getProductImage, getProductName, isSupport and
 * isSupportAnc. Overriding the other methods is optional. The twenty-nine constants carry distinct
 * ids, which the id lookups depend on; names are not distinct. Declaration order decides which
 * constant getProductByName returns when names repeat.
 */
public enum Product {
    /**
     * Id 1, BT chip, with dedicated artwork for the whole device and for each side. Alongside
     * isSupport it turns on OTA, AI, dual connect, factory reset, game mode and is5656, leaving
     * ANC off. It belongs to AI_SCAN_PRODUCTS, so isDeviceAiScan(1) is true.
     */
    LY85() {
        @Override
        public String getBrand() {
            // StringUtils.getString looks the BRAND string resource up through the application
            // context on every call. Every constant resolves the same resource rather than a
            // literal.
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            // getProductByName compares with equals, so an incoming name must match this literal
            // exactly, including case.
            return "LY85";
        }

        @Override
        public int getProductId() {
            // getProductById maps this id back to LY85, and isSupportDevice accepts it. It must
            // not be reused by another constant, or the lookup would return whichever is declared
            // first.
            return 1;
        }

        @Override
        public boolean isSupport() {
            return true;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public boolean isSupportFactoryReset() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            // Ten selectable key functions, including ANSWER, HANG_UP and CALLBACK, which the
            // seven- and eight-entry lists of later models leave out. NONE heads the list and is
            // also what getResetUi binds to single clicks.
            return EnumValueList.of(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.ANSWER, UiFunction.HANG_UP,
                    UiFunction.CALLBACK, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            // BT is the chip type for which getCustomIndex returns 32.
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            // Product image and icon return the same resource here, as they do for every constant
            // in the enum.
            return AppImages.LY85_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.LY85_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            // LY85_LEFT and LY85_RIGHT give separate per-side pictures. Models without side art
            // return 0 from these two methods instead.
            return AppImages.LY85_LEFT;
        }

        @Override
        public int getRightImage() {
            return AppImages.LY85_RIGHT;
        }

        @Override
        public boolean iSupportGameMode() {
            // The base method returns false; LY106, LY101 and LY102 keep that by not overriding
            // it.
            return true;
        }

        @Override
        public boolean is5656() {
            // Only LY85, LY12, LY101, LY115, LY102 and LY111 return true here; the rest inherit
            // false.
            return true;
        }
    },
    /**
     * Id 2. It follows LY85 except that isSupport is false, artwork falls back to DEFAULT_PRODUCT
     * with 0 for both sides, and factory reset and is5656 are not overridden, so both read false.
     * LY89, LY31Pro, LY78, LY80, LY82, LY25, LY50, LY65, LY77, G01PRO, LY63, LY63pro, C58, C59,
     * GECY101 and GE15 repeat this same body, changing only id and name.
     */
    LY87() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "LY87";
        }

        @Override
        public int getProductId() {
            return 2;
        }

        @Override
        public boolean isSupport() {
            // Although false, the product is still found by getProductById and counted by
            // isSupportDevice, since both look only at the id.
            return false;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return EnumValueList.of(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.ANSWER, UiFunction.HANG_UP,
                    UiFunction.CALLBACK, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            // DEFAULT_PRODUCT is shared with every constant that has no art of its own, so the
            // image alone does not tell such models apart.
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            // Android never assigns 0 as a resource id, so 0 here marks the absence of a side
            // picture and can be tested for before any image is loaded.
            return 0;
        }

        @Override
        public int getRightImage() {
            return 0;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 3, same body as LY87 under its own name.
     */
    LY89() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "LY89";
        }

        @Override
        public int getProductId() {
            return 3;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return EnumValueList.of(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.ANSWER, UiFunction.HANG_UP,
                    UiFunction.CALLBACK, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return 0;
        }

        @Override
        public int getRightImage() {
            return 0;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 4 and the first JL chip, so getCustomIndex gives 6 instead of 32. It is supported and has
     * its own product and side artwork. It inherits false for OTA and factory reset, and sets dual
     * connect, game mode and key setting to false explicitly.
     */
    LY22() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "LY22";
        }

        @Override
        public int getProductId() {
            return 4;
        }

        @Override
        public boolean isSupport() {
            return true;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return false;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return EnumValueList.of(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.ANSWER, UiFunction.HANG_UP,
                    UiFunction.CALLBACK, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            // JL is shared only with G02_pro, LY116 and LY117. Unlike those three, LY22 still
            // offers the ten-entry function list.
            return ChipType.JL;
        }

        @Override
        public int getProductImage() {
            return AppImages.LY22_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.LY22_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            // Side pictures are separate resources for this model, unlike LY102 and LY111, which
            // reuse one image everywhere.
            return AppImages.LY22_LEFT;
        }

        @Override
        public int getRightImage() {
            return AppImages.LY22_RIGHT;
        }

        @Override
        public boolean iSupportGameMode() {
            return false;
        }

        // LY22 is one of six models (LY22, LY106, LY101, LY107, LY102, LY111) that switch off the
        // base key-setting default of true.
        @Override
        public boolean isSupportKeySetting() {
            return false;
        }
    },
    /**
     * Id 5, same body as LY87.
     */
    LY31Pro() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            // Written as LY31Pro with a capital P and no space, which is what getProductByName
            // must receive to find it.
            return "LY31Pro";
        }

        @Override
        public int getProductId() {
            return 5;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return EnumValueList.of(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.ANSWER, UiFunction.HANG_UP,
                    UiFunction.CALLBACK, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return 0;
        }

        @Override
        public int getRightImage() {
            return 0;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 6, same body as LY87.
     */
    LY78() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "LY78";
        }

        @Override
        public int getProductId() {
            return 6;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return EnumValueList.of(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.ANSWER, UiFunction.HANG_UP,
                    UiFunction.CALLBACK, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return 0;
        }

        @Override
        public int getRightImage() {
            return 0;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 7, same body as LY87.
     */
    LY80() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "LY80";
        }

        @Override
        public int getProductId() {
            return 7;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return EnumValueList.of(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.ANSWER, UiFunction.HANG_UP,
                    UiFunction.CALLBACK, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return 0;
        }

        @Override
        public int getRightImage() {
            return 0;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 8, same body as LY87.
     */
    LY82() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "LY82";
        }

        @Override
        public int getProductId() {
            return 8;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return EnumValueList.of(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.ANSWER, UiFunction.HANG_UP,
                    UiFunction.CALLBACK, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return 0;
        }

        @Override
        public int getRightImage() {
            return 0;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 9, supported, BT, with full artwork and is5656 on. Its name is newmine, which LY65,
     * LY115, G02_pro, LY116 and LY117 also report. getProductByName returns the first match in
     * declaration order, so looking up newmine always yields LY12.
     */
    LY12() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            // Six constants return this exact string, so getProductByName cannot distinguish among
            // them and stops at LY12.
            return "newmine";
        }

        @Override
        public int getProductId() {
            return 9;
        }

        @Override
        public boolean isSupport() {
            return true;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            // LY12 turns OTA off explicitly, as LY107 and LY111 also do.
            return false;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public boolean isSupportFactoryReset() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            // Seven functions: the ten-entry list minus ANSWER, HANG_UP and CALLBACK. LY106,
            // LY101, LY115, LY107, LY102 and LY111 use the same seven.
            return ObjectList7Factory.create(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.LY12_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.LY12_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return AppImages.LY12_LEFT;
        }

        @Override
        public int getRightImage() {
            return AppImages.LY12_RIGHT;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }

        @Override
        public boolean is5656() {
            return true;
        }
    },
    /**
     * Id 10, same body as LY87.
     */
    LY25() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "LY25";
        }

        @Override
        public int getProductId() {
            return 10;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return EnumValueList.of(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.ANSWER, UiFunction.HANG_UP,
                    UiFunction.CALLBACK, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return 0;
        }

        @Override
        public int getRightImage() {
            return 0;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 11, same body as LY87.
     */
    LY50() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "LY50";
        }

        @Override
        public int getProductId() {
            return 11;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return EnumValueList.of(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.ANSWER, UiFunction.HANG_UP,
                    UiFunction.CALLBACK, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return 0;
        }

        @Override
        public int getRightImage() {
            return 0;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 12, same body as LY87 but named newmine. Because LY12 is declared earlier with that name,
     * getProductByName never returns LY65; only getProductById(12) reaches it.
     */
    LY65() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "newmine";
        }

        @Override
        public int getProductId() {
            return 12;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return EnumValueList.of(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.ANSWER, UiFunction.HANG_UP,
                    UiFunction.CALLBACK, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return 0;
        }

        @Override
        public int getRightImage() {
            return 0;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 13, same body as LY87.
     */
    LY77() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "LY77";
        }

        @Override
        public int getProductId() {
            return 13;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return EnumValueList.of(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.ANSWER, UiFunction.HANG_UP,
                    UiFunction.CALLBACK, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return 0;
        }

        @Override
        public int getRightImage() {
            return 0;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 14, same body as LY87.
     */
    G01PRO() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            // The space matters: getProductByName finds this constant for the name with the space,
            // and returns null for G01PRO.
            return "G01 PRO";
        }

        @Override
        public int getProductId() {
            return 14;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return EnumValueList.of(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.ANSWER, UiFunction.HANG_UP,
                    UiFunction.CALLBACK, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return 0;
        }

        @Override
        public int getRightImage() {
            return 0;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 15, same body as LY87.
     */
    LY63() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "LY63";
        }

        @Override
        public int getProductId() {
            return 15;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return EnumValueList.of(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.ANSWER, UiFunction.HANG_UP,
                    UiFunction.CALLBACK, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return 0;
        }

        @Override
        public int getRightImage() {
            return 0;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 16, same body as LY87.
     */
    LY63pro() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            // Contains a space, so getProductByName matches this name with the space but returns
            // null for the constant's identifier LY63pro.
            return "LY63 pro";
        }

        @Override
        public int getProductId() {
            return 16;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return EnumValueList.of(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.ANSWER, UiFunction.HANG_UP,
                    UiFunction.CALLBACK, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return 0;
        }

        @Override
        public int getRightImage() {
            return 0;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 17, same body as LY87.
     */
    C58() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "C58";
        }

        @Override
        public int getProductId() {
            return 17;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return EnumValueList.of(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.ANSWER, UiFunction.HANG_UP,
                    UiFunction.CALLBACK, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return 0;
        }

        @Override
        public int getRightImage() {
            return 0;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 18, same body as LY87.
     */
    C59() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "C59";
        }

        @Override
        public int getProductId() {
            return 18;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return EnumValueList.of(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.ANSWER, UiFunction.HANG_UP,
                    UiFunction.CALLBACK, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return 0;
        }

        @Override
        public int getRightImage() {
            return 0;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 19, same body as LY87.
     */
    GECY101() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "GECY101";
        }

        @Override
        public int getProductId() {
            return 19;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return EnumValueList.of(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.ANSWER, UiFunction.HANG_UP,
                    UiFunction.CALLBACK, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return 0;
        }

        @Override
        public int getRightImage() {
            return 0;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 20, the last of the sequential ids. After it the ids jump: 21, 26 to 29, 31 and 33 belong
     * to no constant, so getProductById returns null for them.
     */
    GE15() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "GE15";
        }

        @Override
        public int getProductId() {
            return 20;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return EnumValueList.of(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.ANSWER, UiFunction.HANG_UP,
                    UiFunction.CALLBACK, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.DEFAULT_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return 0;
        }

        @Override
        public int getRightImage() {
            return 0;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 23, supported, BT, with a product image but 0 for both sides. It inherits false for OTA,
     * factory reset, game mode and is5656, and disables key setting. It is the only constant whose
     * isUseCmdReset returns true.
     */
    LY106 {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "LY106";
        }

        @Override
        public int getProductId() {
            // Id 23 is declared before id 22 (LY102). Lookups compare ids rather than positions,
            // so this ordering changes only values() order and ordinals.
            return 23;
        }

        @Override
        public boolean isSupport() {
            return true;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return ObjectList7Factory.create(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.LY106_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.LY106_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            // Unlike the other supported models, LY106 has no side art even though it has its own
            // product picture.
            return 0;
        }

        @Override
        public int getRightImage() {
            return 0;
        }

        @Override
        public boolean isSupportKeySetting() {
            return false;
        }

        @Override
        public boolean isUseCmdReset() {
            // This is the only override of isUseCmdReset in the enum; every other product gets the
            // base false.
            return true;
        }
    },
    /**
     * Id 25, supported, BT, with is5656 on and full product and side artwork. It inherits false
     * for OTA, dual connect, factory reset and game mode, and disables key setting.
     */
    LY101 {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "LY101";
        }

        @Override
        public int getProductId() {
            return 25;
        }

        @Override
        public boolean isSupport() {
            return true;
        }

        @Override
        public boolean is5656() {
            return true;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportKeySetting() {
            return false;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return ObjectList7Factory.create(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.LY101_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.LY101_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return AppImages.LY101_LEFT;
        }

        @Override
        public int getRightImage() {
            return AppImages.LY101_RIGHT;
        }
    },
    /**
     * Id 30, named newmine, so reachable only by id. It is supported with OTA, dual connect,
     * factory reset, game mode and is5656. It is the first argument of AI_SCAN_PRODUCTS, so
     * isDeviceAiScan(30) is true.
     */
    LY115 {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "newmine";
        }

        @Override
        public int getProductId() {
            return 30;
        }

        @Override
        public boolean isSupport() {
            return true;
        }

        @Override
        public boolean is5656() {
            return true;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public boolean isSupportFactoryReset() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return ObjectList7Factory.create(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.LY115_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.LY115_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return AppImages.LY115_LEFT;
        }

        @Override
        public int getRightImage() {
            return AppImages.LY115_RIGHT;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 32. It is the only constant that reports ANC support. It also turns OTA and key setting
     * off and enables factory reset, dual connect and game mode.
     */
    LY107 {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "LY107";
        }

        @Override
        public int getProductId() {
            return 32;
        }

        @Override
        public boolean isSupport() {
            return true;
        }

        @Override
        public boolean isSupportAnc() {
            // isSupportAncLevel is not overridden, so it stays false here even though ANC itself
            // is true, and getAncLevelNum still returns the base 5.
            return true;
        }

        @Override
        public boolean isSupportOta() {
            return false;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public boolean isSupportFactoryReset() {
            return true;
        }

        @Override
        public boolean isSupportKeySetting() {
            return false;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return ObjectList7Factory.create(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.LY107_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.LY107_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return AppImages.LY107_LEFT;
        }

        @Override
        public int getRightImage() {
            return AppImages.LY107_RIGHT;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 22, declared after id 32, which getProductById tolerates because it compares ids rather
     * than positions. It is supported with is5656. It inherits false for OTA, dual connect,
     * factory reset and game mode, and disables key setting.
     */
    LY102 {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "LY102";
        }

        @Override
        public int getProductId() {
            return 22;
        }

        @Override
        public boolean isSupport() {
            return true;
        }

        @Override
        public boolean is5656() {
            return true;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportKeySetting() {
            return false;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return ObjectList7Factory.create(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            // One resource, LY102_IMAGE, answers all four image queries: product, icon, left and
            // right.
            return AppImages.LY102_IMAGE;
        }

        @Override
        public int getProductIcon() {
            return AppImages.LY102_IMAGE;
        }

        @Override
        public int getLeftImage() {
            return AppImages.LY102_IMAGE;
        }

        @Override
        public int getRightImage() {
            return AppImages.LY102_IMAGE;
        }
    },
    /**
     * Id 24, supported, with is5656. Like LY102 it returns LY111_IMAGE for all four image queries.
     * It adds dual connect, factory reset and game mode, and sets OTA and key setting to false
     * explicitly.
     */
    LY111 {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "LY111";
        }

        @Override
        public int getProductId() {
            return 24;
        }

        @Override
        public boolean isSupport() {
            return true;
        }

        @Override
        public boolean is5656() {
            return true;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return false;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public boolean isSupportFactoryReset() {
            return true;
        }

        @Override
        public boolean isSupportKeySetting() {
            return false;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return ObjectList7Factory.create(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public int getProductImage() {
            return AppImages.LY111_IMAGE;
        }

        @Override
        public int getProductIcon() {
            return AppImages.LY111_IMAGE;
        }

        @Override
        public int getLeftImage() {
            return AppImages.LY111_IMAGE;
        }

        @Override
        public int getRightImage() {
            return AppImages.LY111_IMAGE;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 34, JL chip, so getCustomIndex gives 6. It is named newmine, supported, and in
     * AI_SCAN_PRODUCTS. It has OTA, dual connect, factory reset and game mode, with separate
     * product and side artwork.
     */
    G02_pro() {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "newmine";
        }

        @Override
        public int getProductId() {
            return 34;
        }

        @Override
        public boolean isSupport() {
            return true;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public boolean isSupportFactoryReset() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            // Eight functions: the seven-entry list with GAME_MODE inserted between PLAY_OR_PAUSE
            // and VOICE_ASSISTANT. Only G02_pro, LY116 and LY117 offer this list.
            return ObjectList8Factory.create(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.GAME_MODE, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.JL;
        }

        @Override
        public int getProductImage() {
            return AppImages.G02_PRO_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.G02_PRO_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return AppImages.G02_PRO_LEFT;
        }

        @Override
        public int getRightImage() {
            return AppImages.G02_PRO_RIGHT;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 35, with the same JL chip, flags and eight-function list as G02_pro, but its own artwork.
     * It is named newmine and belongs to AI_SCAN_PRODUCTS.
     */
    LY116 {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "newmine";
        }

        @Override
        public int getProductId() {
            return 35;
        }

        @Override
        public boolean isSupport() {
            return true;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public boolean isSupportFactoryReset() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return ObjectList8Factory.create(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.GAME_MODE, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.JL;
        }

        @Override
        public int getProductImage() {
            return AppImages.LY116_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.LY116_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return AppImages.LY116_LEFT;
        }

        @Override
        public int getRightImage() {
            return AppImages.LY116_RIGHT;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 36, matching LY116 in chip, flags and function list, but with isSupport false and its own
     * artwork. It is absent from AI_SCAN_PRODUCTS, so isDeviceAiScan(36) is false.
     */
    LY117 {
        @Override
        public String getBrand() {
            return StringUtils.getString(StringRes2.BRAND);
        }

        @Override
        public String getProductName() {
            return "newmine";
        }

        @Override
        public int getProductId() {
            return 36;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportAnc() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportAI() {
            return true;
        }

        @Override
        public boolean isSupportDualConnect() {
            return true;
        }

        @Override
        public boolean isSupportFactoryReset() {
            return true;
        }

        @Override
        public List<UiFunction> getUiFunction() {
            return ObjectList8Factory.create(UiFunction.NONE, UiFunction.PREVIOUS_SONG,
                    UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.PLAY_OR_PAUSE, UiFunction.GAME_MODE, UiFunction.VOICE_ASSISTANT);
        }

        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.JL;
        }

        @Override
        public int getProductImage() {
            return AppImages.LY117_PRODUCT;
        }

        @Override
        public int getProductIcon() {
            return AppImages.LY117_PRODUCT;
        }

        @Override
        public int getLeftImage() {
            return AppImages.LY117_LEFT;
        }

        @Override
        public int getRightImage() {
            return AppImages.LY117_RIGHT;
        }

        @Override
        public boolean iSupportGameMode() {
            return true;
        }
    };

    /**
     * EnumSet.of(first, rest...) combines LY115 with the six array entries into one set of seven
     * constants. Membership is by constant, so renaming a product leaves it in the set; only
     * editing this list changes it. isDeviceAiScan is the set's only reader within the enum.
     */
    private static final Set<Product> AI_SCAN_PRODUCTS = EnumSet.of(LY115,
            new Product[]{LY85, LY107, LY111, LY102, G02_pro, LY116});

    /**
     * The result depends on chip type alone. A BT product gives 32 and a JL product gives 6, so
     * getCustomIndex(LY85) is 32 and getCustomIndex(LY22) is 6. A null argument, or a chip type
     * other than these two, falls through to -1.
     */
    public static int getCustomIndex(Product product) {
        if (product != null) {
            // getChipType may be called twice per check; each constant returns a fixed value, so
            // both calls agree.
            if (product.getChipType() == ChipType.BT) {
                return 32;
            } else if (product.getChipType() == ChipType.JL) {
                return 6;
            }
        }
        return -1;
    }

    /**
     * Scans values(), a fresh array copy on each call, comparing getProductId, and returns the
     * first constant with that id or null when none matches. For example, 22 gives LY102 and 21
     * gives null. With twenty-nine constants the scan is short.
     */
    public static Product getProductById(int i) {
        for (Product product : values()) {
            if (product.getProductId() == i) {
                return product;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive comparison against each constant's getProductName, returning the first
     * hit or null. Six constants report newmine, so that name always resolves to LY12; LY65,
     * LY115, G02_pro, LY116 and LY117 are reachable only through getProductById.
     */
    public static Product getProductByName(String str) {
        for (Product product : values()) {
            // equals is called on the constant's name, never on str, so a null argument simply
            // matches nothing and the method returns null without throwing.
            if (product.getProductName().equals(str)) {
                return product;
            }
        }
        return null;
    }

    /**
     * Maps the id to a constant, then tests set membership. For example, 30 maps to LY115 and
     * gives true, 9 maps to LY12 and gives false, and 21 maps to nothing and gives false through
     * the null check.
     */
    public static boolean isDeviceAiScan(int i) {
        Product productById = getProductById(i);
        return productById != null && AI_SCAN_PRODUCTS.contains(productById);
    }

    /**
     * True whenever some constant carries the id, whatever its isSupport flag says. So 2 (LY87,
     * isSupport false) returns true while 21 returns false, the same answer as getProductById(i)
     * != null.
     */
    public static boolean isSupportDevice(int i) {
        for (Product product : values()) {
            if (product.getProductId() == i) {
                return true;
            }
        }
        return false;
    }

    public BatteryType getBatteryType() {
        return BatteryType.DOUBLE;
    }

    /**
     * No constant overrides this count, so every product, LY107 included, reports 5.
     */
    public int getAncLevelNum() {
        return 5;
    }

    public String getBrand() {
        return "";
    }

    public abstract ChipType getChipType();

    /**
     * The base 0 matches what constants without side art return explicitly, so removing such an
     * override would not change the answer.
     */
    public int getLeftImage() {
        return 0;
    }

    /**
     * No constant overrides this count, so every product reports 4; isSupportPass likewise stays
     * false for all of them.
     */
    public int getPassLevelNum() {
        return 4;
    }

    /**
     * Abstract, so each constant names its own icon; every constant in the enum returns the same
     * resource as getProductImage.
     */
    public abstract int getProductIcon();

    /**
     * Abstract so each constant must choose its id. getProductById, isSupportDevice and
     * isDeviceAiScan all depend on these being distinct.
     */
    public abstract int getProductId();

    public abstract int getProductImage();

    /**
     * Abstract; names need not be unique, as the newmine constants show, which is why
     * getProductByName can only return the first match.
     */
    public abstract String getProductName();

    /**
     * Builds eight default key bindings, one per side for each of CLICK, DOUBLE_CLICK, TRIPLE_HIT
     * and LONG_PRESS. Clicks map to NONE, double clicks to PLAY_OR_PAUSE, a triple hit to
     * PREVIOUS_SONG on the left and NEXT_SONG on the right, and long presses to VOICE_ASSISTANT.
     * Every function used here appears in each constant's getUiFunction list, whether it has
     * seven, eight or ten entries. Each call creates new KeySettingsData objects, and no constant
     * overrides the table.
     */
    public List<KeySettingsData> getResetUi() {
        return ObjectList8Factory.create(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK,
                        UiFunction.NONE),
                new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK,
                        UiFunction.NONE),
                new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK,
                        UiFunction.PLAY_OR_PAUSE),
                new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK,
                        UiFunction.PLAY_OR_PAUSE),
                new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT,
                        UiFunction.PREVIOUS_SONG),
                new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT,
                        UiFunction.NEXT_SONG),
                new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS,
                        UiFunction.VOICE_ASSISTANT),
                new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS,
                        UiFunction.VOICE_ASSISTANT));
    }

    public int getRightImage() {
        return 0;
    }

    /**
     * Five actions, with NONE first; getResetUi binds the other four. No constant overrides this,
     * so every product offers the same actions.
     */
    public List<UiAction> getUiActions() {
        return ObjectList5Factory.create(UiAction.NONE, UiAction.CLICK,
                UiAction.DOUBLE_CLICK, UiAction.TRIPLE_HIT, UiAction.LONG_PRESS);
    }

    /**
     * A constant without its own override would offer every UiFunction value in enum order,
     * GAME_MODE included.
     */
    public List<UiFunction> getUiFunction() {
        return EnumValueList.of(UiFunction.values());
    }

    /**
     * LY106, LY101 and LY102 inherit this false; LY22 states false explicitly, and every other
     * constant overrides it to true.
     */
    public boolean iSupportGameMode() {
        return false;
    }

    /**
     * Odd name kept as is; see the LY85 override for the six constants that return true.
     */
    public boolean is5656() {
        return false;
    }

    /**
     * No constant overrides this, so it returns true for every product, supported or not.
     */
    public boolean isAlterDeviceName() {
        return true;
    }

    /**
     * Abstract, so each constant must decide. Eleven return true: LY85, LY22, LY12, LY106, LY101,
     * LY115, LY107, LY102, LY111, G02_pro and LY116.
     */
    public abstract boolean isSupport();

    /**
     * Every constant in the enum overrides this to true.
     */
    public boolean isSupportAI() {
        return false;
    }

    /**
     * Abstract, and true only for LY107.
     */
    public abstract boolean isSupportAnc();

    /**
     * No constant overrides this, so it is false for every product, even LY107, whose isSupportAnc
     * is true.
     */
    public boolean isSupportAncLevel() {
        return false;
    }

    /**
     * No constant overrides this, so every product reports false.
     */
    public boolean isSupportCaringMode() {
        return false;
    }

    /**
     * LY101 and LY102 inherit this false, and LY22 returns false explicitly; all other constants
     * return true.
     */
    public boolean isSupportDualConnect() {
        return false;
    }

    /**
     * True only where overridden: LY85, LY12, LY115, LY107, LY111, G02_pro, LY116 and LY117.
     */
    public boolean isSupportFactoryReset() {
        return false;
    }

    /**
     * Defaults to true; LY22, LY106, LY101, LY107, LY102 and LY111 override it to false.
     */
    public boolean isSupportKeySetting() {
        return true;
    }

    /**
     * LY22, LY106, LY101 and LY102 inherit this false, while LY12, LY107 and LY111 return false
     * explicitly. Every other constant returns true.
     */
    public boolean isSupportOta() {
        return false;
    }

    /**
     * No constant overrides this, so every product reports false, leaving getPassLevelNum's 4
     * paired with a false flag everywhere.
     */
    public boolean isSupportPass() {
        return false;
    }

    /**
     * No constant overrides this, so every product reports false.
     */
    public boolean isSupportPromptChange() {
        return false;
    }

    /**
     * No constant overrides this, so every product reports false.
     */
    public boolean isSupportTransparentLevel() {
        return false;
    }

    /**
     * Only LY106 overrides this, to true.
     */
    public boolean isUseCmdReset() {
        return false;
    }
}
