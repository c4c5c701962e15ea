/*
 * Shared request codes for permission, location, video and image picking and recommendation
 * results, plus upload category strings.
 */
package com.melnenix.chuyu.utils

const val REQUEST_CODE_PERMISSION = 10086

const val REQUEST_CODE_LOCATION = 10087

const val REQUEST_CODE_CHOOSE_VIDEO = 10088

const val REQUEST_CODE_CHOOSE_IMAGE = 10089

const val REQUEST_CODE_RECOMMEND = 10090


/**
 * 图库 声音 视频
 */
const val UPLOAD_TYPE_AUDIO = "audios"

const val UPLOAD_TYPE_IMAGE = "images"

const val UPLOAD_TYPE_VIDEO = "videos"
