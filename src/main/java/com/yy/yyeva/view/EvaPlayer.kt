package com.yy.yyeva.view

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.view.Surface
import callback.EvaAnimListener
import callback.EvaFetchResource
import callback.EvaResourceClickListener
import com.yy.yyeva.file.IEvaFileContainer
import com.yy.yyeva.util.ReportService
import com.yy.yyeva.util.ScaleType
import java.io.File

/**
 * Eva动画播放的接口
 */
interface EvaPlayer {

    /**
     * Separate from isPlaying below; neither query is declared in terms of the other, so one
     * cannot stand in for the other.
     */
    fun isRunning(): Boolean
    /**
     * Nullable: callers must check for null before drawing to or passing on the surface.
     */
    fun getSurface(): Surface?

    /**
     * 播放文件
     * @param file File
     */
    fun setVideoFile(file: File)


    /**
    * 播放assets中的文件
    * @param assetManager AssetManager
    * @param assetsPath String
    */
    fun setAssetsPath(assetManager: AssetManager, assetsPath: String)

    /**
     * 支持外部自定义文件读取方式
     * @param evaFileContainer IEvaFileContainer
     */
    fun setFileContainer(evaFileContainer: IEvaFileContainer)

    /**
     * 设置视频帧率和播放速度
     * @param fps Int
     * @param speed Float
     */
    fun setVideoFps(fps: Int, speed: Float = 1.0f)

    /**
     * 跳转到某个时间开始播放
     * @param startPoint Long
     */
    fun seekTo(startPoint: Long)

    /**
     * 设置背景图
     * @param bg Bitmap
     */
    fun setDefaultBackground(bg: Bitmap)

    /**
     * 是否设置渲染后的最后一帧
     * @param isSetLastFrame Boolean
     */
    fun setKeepLastFrame(isSetLastFrame: Boolean)

    /**
     * 设置普通视频播放
     * @param isNormalMp4 Boolean
     */
    fun setNormalMp4(isNormalMp4: Boolean)

    /**
     * 设置缩放比例的方式
     * @param type ScaleType
     */
    fun setScaleType(type: ScaleType)

    /**
     * 设置缩放方式
     * @param scaleType ReportService
     */
    fun setScaleMode(scaleType: ReportService)

    /**
     * 设置循环播放次数
     * @param playLoop Int
     */
    fun setLoop(playLoop: Int)

    /**
     * 返回视频的大小
     * @return Pair<Int, Int>
     */
    fun getVideoSize(): Pair<Int, Int>

    /**
     * 设置边缘模糊
     * @param isSupport Boolean
     * @param isEdgeBlur Boolean
     */
    fun setEdgeBlurEnabled(isSupport: Boolean, isEdgeBlur: Boolean)

    /**
     * 设置资源加载的回调
     * @param evaFetchResource EvaFetchResource?
     */
    fun setFetchResource(evaFetchResource: EvaFetchResource?)

    /**
     * 设置资源点击的监听
     * @param evaResourceClickListener EvaResourceClickListener?
     */
    fun setResourceClickListener(evaResourceClickListener: EvaResourceClickListener?)

    /**
     * 设置动画的监听
     * @param evaAnimListener EvaAnimListener?
     */
    fun setAnimListener(evaAnimListener: EvaAnimListener?)

    /**
     * 停止播放
     */
    fun stop()

    /**
     * 开始播放
     */
    fun start(): Unit

    /**
     * 恢复当前播放
     */
    fun resume()

    /**
     * 暂停播放
     */
    fun pause()

    /**
     * 资源释放
     */
    fun release()

    /**
     * 是否在播放
     */
    fun isPlaying(): Boolean

    /**
     * Takes no default value, unlike setVideoFps and setAudioSpeed, so callers always pass the
     * mute state explicitly.
     */
    fun setMute(isMute: Boolean)

    /**
     * 设置音频播放速度
     * @param speed Float
     */
    fun setAudioSpeed(speed: Float = 1.0f)

    /**
     * Nullable like getSurface; callers must handle null before attaching or updating the texture.
     */
    fun getSurfaceTexture(): SurfaceTexture?
}
