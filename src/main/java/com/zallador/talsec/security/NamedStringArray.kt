package com.zallador.talsec.security

/**
 * A pair of a name and a value of type String array.
 */
data class NamedStringArray(private val name: String, private val value: Array<String>?) {
    /**
     * Getter for a name
     */
    fun getEntryName(): String {
        return name
    }

    /**
     * Getter for a value
     */
    fun getValueArray(): Array<String>? {
        return value
    }

    // Arrays are compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NamedStringArray

        if (name != other.name) return false
        if (value != null) {
            if (other.value == null) return false
            if (!value.contentEquals(other.value)) return false
        } else if (other.value != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (value?.contentHashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return StringDecoder.decode("") + name + StringDecoder.decode(StringDecoder.preprocess("")) +
                value.contentToString() + ""
    }
}
