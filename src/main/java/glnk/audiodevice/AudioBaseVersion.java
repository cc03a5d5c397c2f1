package glnk.audiodevice;

/**
 * The audio device features of the platform before Jelly Bean.
 */
class AudioBaseVersion {
}
