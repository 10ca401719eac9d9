// Stand-in for SparkChain's ASTCallbacks (com.iflytek.sparkchain, served by no registry): what a
// simultaneous-interpretation session reports, from its worker thread.
package com.iflytek.sparkchain.core.ast;

public interface ASTCallbacks {

    void onResult(AST.ASTResult result, Object usrTag);

    void onError(AST.ASTError error, Object usrTag);
}
