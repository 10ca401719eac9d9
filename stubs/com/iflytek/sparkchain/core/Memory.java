// Stand-in for SparkChain's Memory (com.iflytek.sparkchain, served by no registry): how many rounds
// of a conversation an LLM keeps as context.
package com.iflytek.sparkchain.core;

public class Memory {

    final int rounds;

    private Memory(int rounds) {
        this.rounds = rounds;
    }

    public static Memory windowMemory(int rounds) {
        return new Memory(rounds);
    }
}
