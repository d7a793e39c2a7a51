package ai.calvalia.recorder.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 分页数据
 */
@Keep
data class DataPage<T>(
    @SerializedName("records")
    val records: List<T>, // 当前页数据
    @SerializedName("total")
    val recordCount: Int, // 总记录数
    @SerializedName("size")
    val pageSize: Int, // 每页记录数
    @SerializedName("current")
    val pageIndex: Int, // 当前页
    @SerializedName("pages")
    val pageCount: Int // 总页数
)
