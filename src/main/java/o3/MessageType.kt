package o3

/** The process IPC uses the SDK's one set of message types. */
typealias MessageType = messaging.MessageType
