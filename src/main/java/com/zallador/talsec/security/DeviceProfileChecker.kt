/*
 * Decides which of a fixed list of device profiles the running device fits, by comparing each
 * profile's expected values with android.os.Build fields and with entries read from a key-value
 * file. DeviceProfileChecker builds the profile list once per instance, and getMatchingProfiles
 * calls DeviceProfile.matches on each one. Each match runs one private check per value the profile
 * sets and counts the hits. A profile fits only when that count equals the number of values it
 * sets, which is fixed when the profile is built. Every expected value, file path, separator and
 * JSON key comes from StringDecoder at run time.
 */
package com.zallador.talsec.security

import android.os.Build

import java.io.File
import java.util.Scanner

import org.json.JSONException
import org.json.JSONObject

class DeviceProfileChecker {

    /**
     * One candidate profile with up to eight expected values, where null means that value is not
     * checked. assumedEmulatorBrand is only a label: it is never matched, counted or written by
     * toJson. Because it is a var, it can change after construction without affecting matching.
     */
    class DeviceProfile(
        val roProduct: String? = null,
        val roHardware: String? = null,
        val roBoard: String? = null,
        val roCpuAbi: String? = null,
        val roDevice: String? = null,
        val roModel: String? = null,
        val roRelease: String? = null,
        val cpuInfo: String? = null,
        var assumedEmulatorBrand: String? = null
    ) {
        /**
         * This is set once from the eight vals, so it stays in step with matches(); a profile that
         * sets roModel and roRelease has fieldCount 2. A profile that sets none of the eight has
         * fieldCount 0, so it matches on every device.
         */
        private val fieldCount: Int = countNonNullFields()
        /**
         * Only matches() writes this, and it resets it to zero before counting.
         */
        private var matchCount: Int = 0

        companion object {
            @JvmField
            val constant1: String =
                StringDecoder.decode("")
            @JvmField
            val constant2: String =
                StringDecoder.decode(StringDecoder.preprocess(""))
            @JvmField
            val constant3: String =
                StringDecoder.decode(StringDecoder.preprocess(""))
            @JvmField
            val constant4: String =
                StringDecoder.decode(StringDecoder.preprocess(""))
            @JvmField
            val constant5: String =
                StringDecoder.decode(StringDecoder.preprocess(""))
            @JvmField
            val constant6: String =
                StringDecoder.decode(StringDecoder.preprocess(""))
            @JvmField
            val constant7: String =
                StringDecoder.decode(StringDecoder.preprocess(""))
            @JvmField
            val constant8: String =
                StringDecoder.decode(StringDecoder.preprocess(""))
            @JvmField
            val constant9: String =
                StringDecoder.decode(StringDecoder.preprocess(""))
            @JvmField
            val constant10: String =
                StringDecoder.decode(StringDecoder.preprocess(""))
            @JvmField
            val constant11: String =
                StringDecoder.decode(StringDecoder.preprocess(""))

            @JvmField
            val constant12: String =
                StringDecoder.decode(StringDecoder.preprocess(""))
            @JvmField
            val constant13: String =
                StringDecoder.decode(StringDecoder.preprocess(""))
        }

        /**
         * Counts only the eight matchable values, not assumedEmulatorBrand. It must cover the same
         * fields that matches() tests, or a profile could never reach a full count.
         */
        private fun countNonNullFields(): Int {
            var count = 0
            if (roProduct != null) count++
            if (roHardware != null) count++
            if (roBoard != null) count++
            if (roCpuAbi != null) count++
            if (roDevice != null) count++
            if (roModel != null) count++
            if (roRelease != null) count++
            if (cpuInfo != null) count++
            return count
        }

        // Reads "key<separator>value" lines of the file into a map with trimmed keys and values
        fun readProperties(): Map<String, String> {
            // When a key appears on several lines, the later line overwrites the earlier one.
            val properties = mutableMapOf<String, String>()
            try {
                // Any failure, such as a missing or unreadable file, is swallowed by the catch
                // below. The caller then gets whatever entries were read before the failure,
                // possibly none.
                Scanner(File(StringDecoder.decode(""))).use { scanner ->
                    while (scanner.hasNextLine()) {
                        val nextLine = scanner.nextLine()
                        val split = nextLine.split(StringDecoder.decode(StringDecoder.preprocess("")))
                        // A line without the separator splits into one piece and is skipped. If
                        // the separator appears more than once, only the text between its first
                        // and second occurrence becomes the value: "a:b:c" split on ":" stores a
                        // -> b.
                        if (split.size > 1) {
                            properties[split[0].trim()] = split[1].trim()
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
            return properties
        }

        /**
         * Writes only the values that are set, so a profile with roModel and roRelease yields a
         * two-entry object; assumedEmulatorBrand is never included.
         */
        fun toJson(): JSONObject {
            val json = JSONObject()
            // A JSONException ends the puts early, and the object built up to that point is still
            // returned.
            try {
                if (roProduct != null) json.put(
                    StringDecoder.decode(""),
                    roProduct
                )
                if (roHardware != null) json.put(
                    StringDecoder.decode(""),
                    roHardware
                )
                if (roBoard != null) json.put(
                    StringDecoder.decode(""),
                    roBoard
                )
                if (roCpuAbi != null) json.put(
                    StringDecoder.decode(""),
                    roCpuAbi
                )
                if (roDevice != null) json.put(
                    StringDecoder.decode(""),
                    roDevice
                )
                if (roModel != null) json.put(
                    StringDecoder.decode(""),
                    roModel
                )
                if (roRelease != null) json.put(
                    StringDecoder.decode(""),
                    roRelease
                )
                if (cpuInfo != null) json.put(
                    StringDecoder.decode(""),
                    cpuInfo
                )
            } catch (ignored: JSONException) {
            }
            return json
        }


        fun matches(): Boolean {
            // The reset stops repeated calls from accumulating. Without it, a two-value profile
            // checked twice would reach 4 and never equal fieldCount again.
            matchCount = 0
            // Product, hardware and board are checked as 'contains', the ABI as a member of the supported ABIs.
            if (roProduct != null && checkProduct(roProduct))
                matchCount++

            if (roHardware != null && checkHardware(roHardware))
                matchCount++

            if (roBoard != null && checkBoard(roBoard))
                matchCount++

            if (roCpuAbi != null && checkAbi(roCpuAbi))
                matchCount++

            // Device, model and release are checked as 'equals'.
            if (roDevice != null && checkDevice(roDevice))
                matchCount++

            if (roModel != null && checkModel(roModel))
                matchCount++

            if (roRelease != null && checkRelease(roRelease))
                // Example: for a profile with roModel and roRelease where only the model equals
                // Build.MODEL, the count ends at 1 against a fieldCount of 2, so matches() returns
                // false.
                matchCount++

            if (cpuInfo != null && checkCpuInfo(cpuInfo)) {
                matchCount++
            }

            // The profile matches only if every value it defines matches.
            return matchCount == fieldCount
        }

        /**
         * This is a substring test, so a value "ab" matches a PRODUCT of "xaby". A null
         * Build.PRODUCT, or a NoSuchFieldError when the field is absent at run time, gives false,
         * which counts as no match.
         */
        private fun checkProduct(value: String): Boolean {
            return try {
                Build.PRODUCT?.contains(value) ?: false
            } catch (e: NoSuchFieldError) {
                StringDecoder.decode("")
                StringDecoder.decode(StringDecoder.preprocess(""))
                false
            }
        }

        /**
         * Uses the same substring rule and the same false-on-null or missing-field result as
         * checkProduct, applied to Build.HARDWARE.
         */
        private fun checkHardware(value: String): Boolean {
            return try {
                Build.HARDWARE?.contains(value) ?: false
            } catch (e: NoSuchFieldError) {
                StringDecoder.decode("")
                StringDecoder.decode(StringDecoder.preprocess(""))
                false
            }
        }

        /**
         * Uses the same substring rule as checkProduct, applied to Build.BOARD.
         */
        private fun checkBoard(value: String): Boolean {
            return try {
                Build.BOARD?.contains(value) ?: false
            } catch (e: NoSuchFieldError) {
                StringDecoder.decode("")
                StringDecoder.decode(StringDecoder.preprocess(""))
                false
            }
        }

        /**
         * Unlike the three checks above, this tests exact membership in the SUPPORTED_ABIS array.
         * The value must equal one whole entry; a substring of an entry does not match.
         */
        private fun checkAbi(value: String): Boolean {
            return try {
                Build.SUPPORTED_ABIS?.contains(value) ?: false
            } catch (e: NoSuchFieldError) {
                StringDecoder.decode("")
                StringDecoder.decode(StringDecoder.preprocess(""))
                false
            }
        }

        /**
         * Exact, case-sensitive equality. A null Build.DEVICE compares unequal to the non-null
         * value, so it gives false.
         */
        private fun checkDevice(value: String): Boolean {
            return value == try {
                Build.DEVICE
            } catch (e: NoSuchFieldError) {
                StringDecoder.decode("")
                StringDecoder.decode(StringDecoder.preprocess(""))
                // This return leaves checkDevice directly with false rather than supplying a value
                // to the comparison above.
                return false
            }
        }

        /**
         * Uses the same exact-equality rule as checkDevice, applied to Build.MODEL.
         */
        private fun checkModel(value: String): Boolean {
            return value == try {
                Build.MODEL
            } catch (e: NoSuchFieldError) {
                StringDecoder.decode("")
                StringDecoder.decode(StringDecoder.preprocess(""))
                return false
            }
        }

        /**
         * Uses the same exact-equality rule, applied to Build.VERSION.RELEASE.
         */
        private fun checkRelease(value: String): Boolean {
            return value == try {
                Build.VERSION.RELEASE
            } catch (e: NoSuchFieldError) {
                StringDecoder.decode("")
                StringDecoder.decode(StringDecoder.preprocess(""))
                return false
            }
        }

        /**
         * Re-reads and re-parses the file on every call, so each profile with cpuInfo set costs
         * one file read per matches() call. If the file cannot be read, the map is empty, every
         * lookup is null, and the result is false.
         */
        private fun checkCpuInfo(value: String): Boolean {
            val properties = readProperties()

            // A missing key yields null, which the elvis operator turns into false before the next
            // key is tried. Like checkProduct, this is a substring test on the entry's trimmed
            // value.
            var found = properties[StringDecoder.decode("")].let {
                it?.contains(value) ?: false
            }

            // The value counts as found if any of three entries contains it
            if (!found)
                found = properties[StringDecoder.decode(StringDecoder.preprocess(""))].let {
                    it?.contains(value) ?: false
                }
            if (!found)
                found = properties[StringDecoder.decode(StringDecoder.preprocess(""))].let {
                    it?.contains(value) ?: false
                }

            return found
        }
    }

    /**
     * The list is built once per checker instance, and every string is decoded at that point. Each
     * profile sets one or two matchable values plus a brand label, so each fieldCount is 1 or 2,
     * and every value a profile sets must match.
     */
    private val profiles: List<DeviceProfile> = listOf(
        DeviceProfile(
            roDevice = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roProduct = StringDecoder.decode(""),
            roRelease = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roDevice = StringDecoder.decode(""),
            roRelease = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roCpuAbi = StringDecoder.decode(""),
            roModel = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roProduct = StringDecoder.decode(""),
            roRelease = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roProduct = StringDecoder.decode(""),
            roRelease = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roModel = StringDecoder.decode(""),
            roRelease = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roModel = StringDecoder.decode(""),
            roRelease = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roCpuAbi = StringDecoder.decode(""),
            roModel = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roCpuAbi = StringDecoder.decode(""),
            roModel = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roCpuAbi = StringDecoder.decode(""),
            roModel = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roCpuAbi = StringDecoder.decode(""),
            roModel = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roCpuAbi = StringDecoder.decode(""),
            roModel = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roCpuAbi = StringDecoder.decode(""),
            roModel = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roCpuAbi = StringDecoder.decode(""),
            roModel = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roCpuAbi = StringDecoder.decode(""),
            roModel = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roCpuAbi = StringDecoder.decode(""),
            roModel = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roCpuAbi = StringDecoder.decode(""),
            roModel = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roCpuAbi = StringDecoder.decode(""),
            roModel = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roCpuAbi = StringDecoder.decode(""),
            roModel = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roCpuAbi = StringDecoder.decode(""),
            roModel = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roCpuAbi = StringDecoder.decode(""),
            roModel = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roCpuAbi = StringDecoder.decode(""),
            roModel = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roCpuAbi = StringDecoder.decode(""),
            roModel = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roCpuAbi = StringDecoder.decode(""),
            roModel = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roHardware = StringDecoder.decode(""),
            cpuInfo = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roHardware = StringDecoder.decode(""),
            cpuInfo = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roHardware = StringDecoder.decode(""),
            cpuInfo = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roHardware = StringDecoder.decode(""),
            cpuInfo = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roBoard = StringDecoder.decode(""),
            cpuInfo = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        ),
        DeviceProfile(
            roBoard = StringDecoder.decode(""),
            cpuInfo = StringDecoder.decode(""),
            assumedEmulatorBrand = StringDecoder.decode("")
        )
    )

    /**
     * Checks profiles in list order and returns the ones that fit in that same order, in a new
     * list that is empty when none fit. Each call reruns every check, including the file read for
     * each cpuInfo profile, and rewrites each profile's matchCount.
     */
    fun getMatchingProfiles(): List<DeviceProfile> {
        // Select the profiles whose every defined value matches this device
        val matchingProfiles = mutableListOf<DeviceProfile>()
        for (profile in profiles) {
            if (profile.matches()) {
                matchingProfiles.add(profile)
            }
        }
        return matchingProfiles
    }
}
