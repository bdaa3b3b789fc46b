package com.bellebex.schoolbus.driver.data

import com.bellebex.shared.core.di.NetworkModule
import com.squareup.moshi.Moshi
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 图床上传与证件 URL 同步：图片传到图床，证件地址存到业务后端（GoApiResponse 包装）。
 */
@Singleton
class ImgBedService @Inject constructor(
    private val moshi: Moshi,
) {
    companion object {
        /** Java system property that points the image host elsewhere. */
        const val IMG_BED_URL_PROPERTY = "schoolbus.imgBedUrl"
        private const val DEFAULT_IMG_BED_URL = "http://203.0.113.10/imgbed/"
        private const val DOCUMENTS_PATH = "v1/app/profile/documents"
    }

    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    private val imgBedUrl: String get() = System.getProperty(IMG_BED_URL_PROPERTY) ?: DEFAULT_IMG_BED_URL

    private val baseUrl: String get() = NetworkModule.provideBaseUrl()

    /** Succeeds only with code 200 and data; otherwise fails with the host's message. */
    suspend fun uploadImage(imageBytes: ByteArray, fileName: String, bizPath: String, sysId: String): Result<ImgBedUploadData> =
        call {
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, imageBytes.toRequestBody("image/*".toMediaType()))
                .addFormDataPart("bizPath", bizPath)
                .addFormDataPart("sysId", sysId)
                .build()
            val text = execute(Request.Builder().url(imgBedUrl + "upload").post(body).build())
            val response = moshi.adapter(ImgBedUploadResponse::class.java).fromJson(text)
            val data = response?.data
            if (response?.code == 200 && data != null) data
            else throw Exception(response?.message ?: "图片上传失败")
        }

    suspend fun loadDocumentUrls(jwt: String): Result<List<ServerDocumentFile>> = call {
        val request = Request.Builder().url(baseUrl + DOCUMENTS_PATH).header("Authorization", "Bearer $jwt").build()
        val envelope = moshi.adapter(ServerDocumentListEnvelope::class.java).fromJson(execute(request))
        val data = envelope?.data
        if (envelope?.code == "OK" && data != null) data else throw Exception("获取证件失败: code=${envelope?.code}")
    }

    suspend fun saveDocumentUrl(jwt: String, sourceId: Long, fileType: String, url: String): Result<Unit> = call {
        val json = moshi.adapter(Map::class.java)
            .toJson(mapOf("source_id" to sourceId, "file_type" to fileType, "access_path" to url))
        val request = Request.Builder().url(baseUrl + DOCUMENTS_PATH).header("Authorization", "Bearer $jwt")
            .post(json.toRequestBody("application/json".toMediaType())).build()
        val code = moshi.adapter(Map::class.java).fromJson(execute(request))?.get("code")
        if (code != "OK") throw Exception("保存证件失败: code=$code")
    }

    private fun execute(request: Request): String = client.newCall(request).execute().use { response ->
        if (!response.isSuccessful) throw Exception("HTTP ${response.code}")
        response.body?.string().orEmpty()
    }

    private suspend fun <T> call(block: () -> T): Result<T> = withContext(Dispatchers.IO) {
        try {
            Result.success(block())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
