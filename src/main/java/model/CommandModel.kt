package model

/** The model CommandModelFactory builds; nothing reads a member of it. */
class CommandModel
