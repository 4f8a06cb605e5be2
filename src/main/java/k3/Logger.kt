package k3

/** The multiprocess part logs through the SDK's one log. */
typealias Logger = logging.Logger
