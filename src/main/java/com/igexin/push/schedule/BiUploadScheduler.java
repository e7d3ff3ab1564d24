package com.igexin.push.schedule;

/** Owner of the BI upload task ({@link BiUploadBaseTask#outer}). */
final class BiUploadScheduler {
}
